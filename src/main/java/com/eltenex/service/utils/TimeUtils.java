/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamp strings into short display labels relative to the device
 * clock. parseTime gives HH:mm for today, a localized "yesterday" string, a weekday name when the
 * time falls in the current Monday-based week, or yy-MM-dd otherwise, with isCurrentWeek and
 * dayOfWeek as helpers. getStandardDate gives Chinese relative phrases such as seconds, minutes or
 * hours ago. It uses dataOne to get epoch seconds and isSameYear, isSameDay and isYestDay to pick
 * the branch. The parseTime path shares the one static formatter mFormat, while the
 * getStandardDate path builds its own formatters.
 */
package com.eltenex.service.utils;

import android.annotation.SuppressLint;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ServiceApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {
	/**
	 * Shared by parseTime, isCurrentWeek and dayOfWeek; a string that does not fit this pattern
	 * makes parse throw, which each of those methods catches.
	 */
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat mFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static String parseTime(String time) {
		String result = null;
		try {
			Date date = mFormat.parse(time);
			long current = date.getTime();
			// dawn below is the milliseconds since local midnight: at 10:30:00 it is (10*3600 +
			// 30*60) * 1000 = 37,800,000, so a time 5 hours back (18,000,000 ms) counts as today,
			// and one 12 hours back falls to the yesterday test, which allows a further 86,400,000
			// ms.
			Calendar calendar = Calendar.getInstance();
			// 今天已过去的毫秒数
			long dawn = (calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar
					.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)) * 1000;
			// 当前时间
			long now = calendar.getTimeInMillis();
			// 判断是否是今天之内
			if (now - current < dawn) {
				// Indices 11 to 16 of the yyyy-MM-dd HH:mm:ss form are HH:mm; a time later than
				// now gives a negative difference and also lands here.
				result = time.substring(11, 16);
			} else if (now - current < dawn + 24 * 3600 * 1000) {
				// 判断是否是昨天
				result = ServiceApplication.getContext().getString(
						R.string.yesterday);
			} else if (isCurrentWeek(time)) {
				// Reached only for times older than the start of yesterday, so the week check
				// chooses between a weekday name and the plain date.
				result = dayOfWeek(time);
			} else {
				// Indices 2 to 10 drop the century and the time, leaving yy-MM-dd.
				result = time.substring(2, 10);
			}
		} catch (Exception e) {
			// Any parse or resource failure leaves result null, so callers get null rather than an
			// exception.
			e.printStackTrace();
		}

		return result;
	}

	/** 创建一个日历并设置礼拜一为每周第一天到下周一为界限 */
	private static boolean isCurrentWeek(String time) {
		boolean isCurrentWeek = false;

		// Lower bound: Monday of the current week at 00:00:00; the milliseconds keep the current
		// instant's value.
		Calendar mondayCalendar = Calendar.getInstance();
		mondayCalendar.setFirstDayOfWeek(Calendar.MONDAY);
		mondayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		mondayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mondayCalendar.set(Calendar.MINUTE, 0);
		mondayCalendar.set(Calendar.SECOND, 0);

		// This calendar picks its Sunday with the default locale's first day of week, since
		// setFirstDayOfWeek is applied only to the Monday calendar; it is then moved one week
		// ahead, and HOUR_OF_DAY 24 rolls over to midnight of the next day under the lenient
		// calendar.
		Calendar sundayCanendar = Calendar.getInstance();
		sundayCanendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		sundayCanendar.add(Calendar.WEEK_OF_YEAR, 1);
		sundayCanendar.set(Calendar.HOUR_OF_DAY, 24);
		sundayCanendar.set(Calendar.MINUTE, 0);
		sundayCanendar.set(Calendar.SECOND, 0);

		Calendar timeCalendar;
		try {
			timeCalendar = Calendar.getInstance();
			timeCalendar.setTime(mFormat.parse(time));

			// Both bounds are exclusive; a parse failure keeps the result false.
			if (timeCalendar.after(mondayCalendar)
					&& timeCalendar.before(sundayCanendar)) {
				isCurrentWeek = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isCurrentWeek;
	}

	/* 取得星期 */
	private static String dayOfWeek(String time) {
		String result = null;
		try {
			Date tmpDate = mFormat.parse(time);
			Calendar cal = Calendar.getInstance();
			cal.setTime(tmpDate);
			String weeks[] = ServiceApplication.getContext().getResources()
					.getStringArray(R.array.week_array);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week_array needs at least
			// seven entries beginning with Sunday.
			result = weeks[cal.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	// 根据时间返回几秒前、几分钟前、几小时前、昨天或月-日
	public static String getStandardDate(String timeStr) {
		StringBuffer sb = new StringBuffer();
		// If dataOne cannot parse timeStr it returns null and parseLong throws, which this method
		// does not catch.
		long t = Long.parseLong(dataOne(timeStr));
		long time = System.currentTimeMillis() - t * 1000;
		// time / 60 is integer division before the float divide; for example, 90 s back gives time
		// 90000, mill 90, minute ceil(1.5) = 2 and hour ceil(0.025) = 1, so the output is 2分钟前.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		String lastYear = null;
		Calendar localCalendar = GregorianCalendar.getInstance();
		localCalendar.setTime(new Date(t * 1000));
		int year = localCalendar.get(Calendar.YEAR);

		// Times in another calendar year return "yyyy MM dd" with spaces and skip the relative
		// labels.
		if (!isSameYear(year)) {
			lastYear = new SimpleDateFormat("yyyy MM dd", Locale.CHINA)
					.format(new Date(t * 1000));
		} else {
			boolean flag = true;
			if (isSameDay(timeStr)) {
				// hour is rounded up, so hour > 1 means more than one full hour; a value of 24 or
				// more appends nothing and yields an empty string.
				if ((hour - 1) > 0) {
					if (hour < 24) {
						sb.append(hour + "小时前");
					}
				} else if ((minute - 1) > 0) {
					// Exactly 60 after rounding up is shown as one hour rather than 60 minutes;
					// the seconds branch does the same with one minute.
					if (minute == 60) {
						sb.append("1小时前");
					} else {
						sb.append(minute + "分钟前");
					}
				} else if ((mill - 1) > 0) {
					if (mill == 60) {
						sb.append("1分钟前");
					} else {
						sb.append(mill + "秒前");
					}
				} else {
					sb.append("刚刚");
				}
			} else if (isYestDay(timeStr)) {
				sb.append("昨天");
			} else {
				String strTime = null;
				// Keeps the date part after its first '-', so yyyy-MM-dd becomes MM-dd.
				if (!StringUtils.isEmpty(timeStr) && timeStr.contains(" ")) {
					strTime = timeStr.split(" ")[0].substring(
							timeStr.split(" ")[0].indexOf("-") + 1,
							timeStr.split(" ")[0].length());
				}
				sb.append(strTime);
			}
			if (!flag && sb.toString().contains("-")) {
				sb.append(lastYear + "-" + sb.toString());
			}
			lastYear = sb.toString();
		}
		return lastYear;

	}

	public static boolean isSameYear(int year) {
		Calendar cal = Calendar.getInstance();// 获得当前时间
		int CurYear = cal.get(Calendar.YEAR);

		if (CurYear == year) {
			return true;
		}
		return false;

	}

	public static boolean isSameDay(String timeStr) {
		Calendar cal = Calendar.getInstance();// 获得当前时间

		int CurYear = cal.get(Calendar.YEAR);
		int CurMonth = cal.get(Calendar.MONTH) + 1;
		int CurDate = cal.get(Calendar.DAY_OF_MONTH);

		// Month and day are zero-padded so the rebuilt yyyy-MM-dd can match the input's date part
		// by plain string equality.
		String strMonth = "" + CurMonth;
		String strDate = "" + CurDate;
		if (CurMonth < 10)
			strMonth = "0" + CurMonth;
		if (CurDate < 10)
			strDate = "0" + CurDate;
		String date = null;
		// date is set only when timeStr is non-empty and contains a space; otherwise it stays null
		// and the equals call below throws.
		if (!StringUtils.isEmpty(timeStr) && timeStr.contains(" ")) {
			date = timeStr.split(" ")[0];
		}

		if (date.equals(CurYear + "-" + strMonth + "-" + strDate)) {
			return true;
		} else
			return false;
	}

	public static boolean isYestDay(String timeStr) {
		Calendar cal = Calendar.getInstance();
		// add rolls across month and year ends, so on the first of a month the comparison uses the
		// last day of the previous month.
		cal.add(Calendar.DAY_OF_MONTH, -1);// 获得昨天的日期
		int CurYear = cal.get(Calendar.YEAR);
		int CurMonth = cal.get(Calendar.MONTH) + 1;
		int CurDate = cal.get(Calendar.DAY_OF_MONTH);

		String strMonth = "" + CurMonth;
		String strDate = "" + CurDate;
		if (CurMonth < 10)
			strMonth = "0" + CurMonth;
		if (CurDate < 10)
			strDate = "0" + CurDate;
		String date = null;
		if (!StringUtils.isEmpty(timeStr) && timeStr.contains(" ")) {
			date = timeStr.split(" ")[0];
		}

		if (date.equals(CurYear + "-" + strMonth + "-" + strDate)) {
			return true;
		} else
			return false;

	}

	/**
	 * Parses a yyyy-MM-dd HH:mm:ss string and returns its epoch milliseconds cut to the first 10
	 * digits, which equals epoch seconds only while the millisecond value has 13 digits; a parse
	 * failure returns null.
	 */
	private static String dataOne(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		Date date;
		String times = null;
		try {
			date = sdr.parse(time);
			long l = date.getTime();
			times = String.valueOf(l);
			times = times.substring(0, 10);

		} catch (ParseException e) {

			e.printStackTrace();
		}
		return times;
	}
}
