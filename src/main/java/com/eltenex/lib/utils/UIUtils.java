/*
 * Shows toasts with strings from the application context. The styled variants reuse one custom
 * centred toast and the plain variant reuses one platform toast, so a new message replaces the
 * text of the toast already shown instead of stacking another. The resource-id overloads look up
 * their string, formatting it with any arguments, and pass it to the String overloads.
 */
package com.eltenex.lib.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.lib.UMApplication;
import com.eltenex.library.R;

public class UIUtils {

	private static Toast mToast = null;
	private static TextView mToastView = null;
	private static Toast mNormalToast = null;

	public static void showToast(int resId, Object... args) {
		showToast(UMApplication.getContext().getString(resId, args));
	}

	public static void showLongToast(int resId, Object... args) {
		showLongToast(UMApplication.getContext().getString(resId, args));
	}

	public static void showToast(int resId) {
		showToast(UMApplication.getContext().getString(resId));
	}

	public static void showLongToast(int resId) {
		showLongToast(UMApplication.getContext().getString(resId));
	}
	
	public static void showNormalToast(int resId) {
		showNormalToast(UMApplication.getContext().getString(resId));
	}

	public static void showToast(String content) {
		toast(content, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String content) {
		toast(content, Toast.LENGTH_LONG);
	}
	
	public static void showNormalToast(String str) {
		normalToast(str, Toast.LENGTH_SHORT);
	}

	private static void toast(String text, int duration) {
		// Built lazily on first use, and the duration is set only here, so later calls keep the
		// first caller's duration, short or long.
		if (mToast == null || mToastView == null) {
			mToastView = (TextView) LayoutInflater.from(UMApplication.getContext()).inflate(R.layout.toast_bg, null);
			mToast = new Toast(UMApplication.getContext());
			mToast.setView(mToastView);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(duration);
		}
		mToastView.setText(text);
		mToast.show();
	}
	
	private static void normalToast(String str, int duration) {
		if (mNormalToast == null) {
			// Same lazy reuse as toast: the first call fixes the duration.
			mNormalToast = Toast.makeText(UMApplication.getContext(), str, duration);
			mNormalToast.setDuration(duration);
		}
		mNormalToast.setText(str);
		mNormalToast.show();
	}

}
