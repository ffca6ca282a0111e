/*
 * Shows a month calendar in a window without a title, lets the user pick a day, and returns it as
 * text under "resultStr" with RESULT_OK. The starting selection comes from the "requestDate" extra
 * or, when that is empty or there is no intent, from today's date as formatted by the calendar;
 * date and tempDate both start from it. Tapping a day of the previous or next month only pages the
 * calendar, while a day in the shown month becomes the new date. Unless "publicActivityFlag" is
 * set, confirming a day later than the starting one is refused with a toast.
 */
package com.eltenex.pkuie.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.view.KCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarPopupActivity extends Activity {

	private String date = null;// 默认选中的日期
	/**
	 * Holds the starting date unchanged; the confirm button compares the picked date against it.
	 */
	private String tempDate = null;
	/**
	 * Value of the "publicActivityFlag" extra; when it is non-empty the date-order check on
	 * confirm is skipped.
	 */
	private String mFlag = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calendar_popup);
		PopupWindows();
	}

	public void PopupWindows() {

		final TextView popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		final KCalendar calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);

		Button popupwindow_calendar_bt_enter = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);

		Date now = new Date(); // now定格了当前的日期和时间
		// Today at midnight: Date counts years from 1900 and months from 0, and the same fields
		// are passed straight back, so the offsets cancel out.
		Date calendarday =new Date(now.getYear(),now.getMonth(),now.getDate());  // 设置日历控件的默认日期
		Intent intent = getIntent();
		if (intent != null) {
			mFlag = intent.getStringExtra("publicActivityFlag");
			if(StringUtils.isEmpty(intent.getStringExtra("requestDate"))){
				date = calendar.format(calendarday);
				tempDate = calendar.format(calendarday);
			}else{				
				date = intent.getStringExtra("requestDate");
				tempDate = intent.getStringExtra("requestDate");
			}
		} else {
			date = calendar.format(calendarday);
			tempDate = calendar.format(calendarday);
		}

		// 设置默认显示为上次选择的日期
		if (!StringUtils.isEmpty(date)) {

			// The year is the text before the first dash and the month is the text between the
			// first and last dash, so unpadded and zero-padded months parse the same way.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(
					date.indexOf("-") + 1, date.lastIndexOf("-")));


			// 获取日历中年月 ，因为在点击上一月，或下一月的时候需要重新计算上一月下一月
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			// 初始化日历数据
			calendar.showCalendar(years, month);

			// 设置上次选中日期
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}

		// 确定按钮
		popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//判断选择时间是否合理
				if(!StringUtils.isEmpty(mFlag)){
					//公用
				}else{
					// Both strings are parsed with the same pattern, so their millisecond values
					// compare by calendar day.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date d1 = null ;
					Date d2 = null;
					try {
						d1 = sdf.parse(date);
						d2 = sdf.parse(tempDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// A later picked day is rejected and the activity stays open; an equal or
					// earlier day falls through to the result below.
					if(d1.getTime() > d2.getTime()){
						UIUtils.showToast(R.string.birth_judge);
						return;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("resultStr", date);
				CalendarPopupActivity.this.setResult(RESULT_OK, intent);
				CalendarPopupActivity.this.finish();
			}
		});

		// 显示控件顶部的年月信息
		popupwindow_calendar_month
		.setText(new StringBuilder()
		.append(calendar.getCalendarYear()).append("年")
		.append(calendar.getCalendarMonth()).append("月").toString());
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			// 日历日期点击事件
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Month of the tapped cell, read between the first and last dash of its date text.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

				// A difference of 1 means the cell belongs to the previous month, and -11 covers
				// the year wrap: January shown and December tapped gives 1 - 12 = -11. Only the
				// final branch records the tapped day in date.
				if (calendar.getCalendarMonth() - month == 1 // 跨年跳转
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {

					// 清除之前的的背景
					calendar.removeAllBgColor();

					// 标记选中的日期
					calendar.setCalendarDayBgColor(CalendarPopupActivity.this.date = dateFormat,
							R.drawable.calendar_date_focused);
				}
			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

			// 日历切换监听
			public void onCalendarDateChanged(int year, int month) {
				// Keeps the header in step after any paging, including the lastMonth and nextMonth
				// calls made from a day tap.
				popupwindow_calendar_month.setText(year + "年" + month + "月");
			}
		});
		// 上一年
		RelativeLayout popupwindow_calendar_last_year = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_year);
		popupwindow_calendar_last_year.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				calendar.lastYear();

			}
		});
		// 上一月
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				calendar.lastMonth();
			}
		});
		// 下一月
		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				calendar.nextMonth();
			}
		});
		// 下一年
		RelativeLayout popupwindow_calendar_next_year = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_year);
		popupwindow_calendar_next_year.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				calendar.nextYear();

			}
		});
	}
}
