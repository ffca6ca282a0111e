/*
 * Holds one static helper that shows an alert dialog with an icon, a title, a message and a single
 * OK button that simply dismisses it. The private constructor prevents instances.
 */
package com.eltenex.service.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;

import com.eltenex.pkuie.R;

/**
 * 支付宝支付的辅助方法
 */
public final class BaseHelper {

	private BaseHelper() {
	}

	/**
	 * 显示只有确定按钮的提示框
	 */
	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
