package com.eltenex.lib.utils;

import android.util.Log;

/**
 * <p>Title: L.java<p>
 * <p>Description:日志工具<p>
 */
public class L {

	private static final String TAG = "eltenex";

	/**
	 * 输出info日志
	 * @param msg 日志内容
	 */
	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
