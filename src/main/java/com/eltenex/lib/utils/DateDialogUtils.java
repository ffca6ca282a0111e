/*
 * Builds, without showing, a full-width popup with a DatePicker set from a yyyy-MM-dd string, and
 * passes the picked day back to the listener in the same pattern. One SimpleDateFormat parses the
 * starting date and, inside the submit handler, formats the result, so input and output always
 * share a pattern.
 */
package com.eltenex.lib.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.eltenex.library.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * <p>Title: DateDialogUtils.java<p>
 * <p>Description:底部弹出的日期选择框，日期格式 yyyy-MM-dd<p>
 */
public class DateDialogUtils {

	/**
	 * 日期确定监听
	 */
	public interface OnDateSubmitClickListener {
		/**
		 * 点击确定
		 * @param date 选择的日期，如 "1990-01-02"
		 */
		void onDateSubmitClick(String date);
	}

	/**
	 * 创建日期选择弹出框
	 * @param activity 当前Activity
	 * @param date 初始日期（yyyy-MM-dd），为空或格式不对时为今天
	 * @param type 选择类型，1：年月日
	 * @param listener 确定监听
	 * @return 弹出框，由调用者显示
	 */
	public PopupWindow createDateSelectDialog(Activity activity, String date, int type,
			final OnDateSubmitClickListener listener) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// SimpleDateFormat is lenient by default, so "2020-13-05" rolls over to 2021-01-05 instead
		// of falling back to today.
		if (!StringUtils.isEmpty(date)) {
			try {
				calendar.setTime(format.parse(date));
			} catch (ParseException e) {
				// 格式不对时用今天
			}
		}
		View contentView = activity.getLayoutInflater().inflate(R.layout.popup_date_select, null);
		final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.date_picker);
		// Calendar.MONTH and DatePicker months are both 0-based, so no shift is needed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		contentView.findViewById(R.id.date_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar selected = Calendar.getInstance();
				// The time of day left in this Calendar is dropped by the date-only pattern, e.g.
				// year 1990, month 0, day 2 gives "1990-01-02".
				selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				window.dismiss();
				listener.onDateSubmitClick(format.format(selected.getTime()));
			}
		});
		return window;
	}
}
