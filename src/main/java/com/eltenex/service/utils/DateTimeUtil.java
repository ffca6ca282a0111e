/*
 * Adds a second to, measures the gap between, and tidies timestamps written as "yyyy-MM-dd
 * HH:mm:ss". The first two methods parse through the one shared format field and return "" or "0"
 * on null, empty or unparseable input. formatDateType only rewrites text and returns "" for null
 * or empty input.
 */
package com.eltenex.service.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil
{
	/**
	 * Shared by getDateAddOneSecond and getRemainTime, so both accept and produce exactly this
	 * pattern.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String getDateAddOneSecond(String currentDate)
	{
		String nextSecondDate = "";
		if (currentDate != null && !currentDate.equals(""))
		{

			try
			{
				Date date = format.parse(currentDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				// Calendar carries the extra second over, so a value ending in 23:59:59 becomes
				// 00:00:00 of the next day.
				cal.add(Calendar.SECOND, 1);
				date = cal.getTime();
				nextSecondDate = format.format(date);
			} catch (ParseException e)
			{
				e.printStackTrace();
			}

		}
		return nextSecondDate;
	}

	/**
	 * 计算剩余时间
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return 剩余时间
	 */

	public static String getRemainTime(String startTime, String endTime)
	{
		String remainTime = "0";
		long dayMsec = 1000 * 60 * 60 * 24;
		long hourMsec = 1000 * 60 * 60;
		long minuteMsec = 1000 * 60;
		long secondMsec = 1000;

		if (startTime != null && !startTime.equals("") && endTime != null && !endTime.equals(""))
		{

			try
			{
				long diffMsec = format.parse(endTime).getTime() - format.parse(startTime).getTime();

				// An end at or before the start yields "0" instead of negative parts.
				if (diffMsec > 0)
				{
					// Splits the gap by successive remainders: 90,061,000 ms gives 1 day, then
					// 3,661,000 / 3,600,000 = 1 hour, then 61,000 / 60,000 = 1 minute.
					long diffDay = diffMsec / dayMsec;
					long diffHour = (diffMsec % dayMsec) / hourMsec;
					long diffMin = (diffMsec % dayMsec % hourMsec) / minuteMsec;
					long diffSec = (diffMsec % dayMsec % dayMsec % minuteMsec) / secondMsec;
					remainTime = diffDay + "天" + diffHour + "时" + diffMin + "分" + diffSec + "秒";

				} else
				{
					return remainTime;
				}

			} catch (ParseException e)
			{

				e.printStackTrace();
			}

		}
		return remainTime;
	}

	/**
	 * 格式化时间字符串
	 * 
	 * @param dateTimeString
	 *            原始时间字符串
	 * @return 格式化完成时间字符串
	 */
	public static String formatDateType(String dateTimeString)
	{
		String formatAfterDateTimeString = "";
		if (dateTimeString != null && !dateTimeString.equals(""))
		{
			formatAfterDateTimeString = dateTimeString;
			if (formatAfterDateTimeString.contains("/"))
			{
				formatAfterDateTimeString = formatAfterDateTimeString.replace("/", "-");
			}

			// Dashes exactly two apart mean a one-digit month between a year and a day, so a 0 is
			// inserted after the first dash to make the month two digits; a one-digit day is left
			// as it is.
			if (formatAfterDateTimeString.lastIndexOf("-") - formatAfterDateTimeString.indexOf("-") == 2)
			{
				String frontSubString = formatAfterDateTimeString.substring(0, formatAfterDateTimeString.indexOf("-") + 1);
				String afterSubString = "0" + formatAfterDateTimeString.substring(
						formatAfterDateTimeString.indexOf("-") + 1, formatAfterDateTimeString.length());
				formatAfterDateTimeString = frontSubString + afterSubString;
			}
		}
		return formatAfterDateTimeString;
	}
}
