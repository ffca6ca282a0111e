/*
 * Content observer that, on each change notification, reads the newest unread inbox SMS. It copies
 * the first standalone 4–6 digit run in that message's body into the given EditText and moves the
 * cursor to the end.
 */
package com.eltenex.service.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库，收到新短信时取出最新一条未读短信里的验证码填入输入框。
 */
public class SmsContent extends ContentObserver {
	/** 4到6位连续数字视为验证码 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private Activity mActivity;
	private EditText mEditText;

	public SmsContent(Handler handler, Activity activity, EditText editText) {
		super(handler);
		mActivity = activity;
		mEditText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Only rows with read=0 are returned, ordered by date descending, so moveToFirst lands
			// on the newest unread message.
			cursor = mActivity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, "read=?", new String[] { "0" }, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					// The lookarounds reject digit runs that touch other digits. "1234567" has no
					// match, while "code 4821." yields "4821".
					Matcher matcher = CODE_PATTERN.matcher(body);
					if (matcher.find()) {
						mEditText.setText(matcher.group());
						mEditText.setSelection(mEditText.getText().length());
					}
				}
			}
		} catch (Exception e) {
			// 没有读短信权限
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
