/*
 * Adds or clears the translucent status bar flag on an activity's window. It does nothing below
 * API 19, where that flag does not exist.
 */
package com.eltenex.service.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public final class SystemBarTool {

	private SystemBarTool() {
	}

	/**
	 * 打开或关闭透明状态栏（4.4及以上）
	 */
	public static void setTranslucentStatus(boolean on, Activity activity) {
		if (Build.VERSION.SDK_INT < 19) {
			return;
		}
		if (on) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
