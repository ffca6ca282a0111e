package com.eltenex.lib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * <p>Title: SystemUtils.java<p>
 * <p>Description:系统相关工具<p>
 */
public class SystemUtils {

	/**
	 * 网络是否可用
	 * @param context 上下文
	 * @return 有已连接的网络时返回true
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * dp转px
	 * @param context 上下文
	 * @param dpValue dp值
	 * @return px值
	 */
	public static int dp2px(Context context, int dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}

	/**
	 * sp转px
	 * @param context 上下文
	 * @param spValue sp值
	 * @return px值
	 */
	public static int sp2px(Context context, float spValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scaledDensity + 0.5f);
	}

	/**
	 * 读取AndroidManifest中application的meta-data
	 * @param context 上下文
	 * @param key 名称
	 * @return 值的文本，不存在时返回null
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// 数字形式的值会被解析为数字，统一转成文本
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 应用进程是否在运行
	 * @param context 上下文
	 * @param packageName 进程名（包名）
	 * @return 是否在运行
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (packageName.equals(process.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 用浏览器打开网页
	 * @param activity 当前Activity
	 * @param url 网址
	 */
	public static void startWebView(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
