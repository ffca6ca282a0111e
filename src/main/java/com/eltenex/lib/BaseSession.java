/*
 * Holds per-session device and configuration values in public fields. The constructor picks the
 * host mode, then init(Activity) fills screen metrics, a cache root directory and the debug flag,
 * in that order. Until init runs, the fields keep their defaults: density 1.5, sizes 0, root null
 * and debug false.
 */
package com.eltenex.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.eltenex.lib.utils.SwitchHostUtils;
import com.eltenex.lib.utils.SystemUtils;

/**
 *<p>Title: BaseSession.java<p>
 * <p>Description:用户会话基类，封装了基础配置信息，并以session的形式储存
 */
public class BaseSession {
	
	/** session .*/
	public String mAccessToken = null;

	/** 屏幕像素密度因子 .*/
	public float mDensity = 1.5f;
	
	/** 屏幕宽度 .*/
	public int mScreenWidth = 0;
	
	/**  屏幕高度 .*/
	public int mScreenHeight = 0;

	/**  调试开关. */
	public boolean mDebug = false;
	
	/**  默认使用测试服务器 .*/
	public boolean mIsHostTest = true;
	
	/**  缓存根目录 .*/
	public String mRootDirectory = null;
	/**默认构造方法，获取服务器host true为测试，false为线上*/
	public BaseSession() {
		// The value is copied once here, so a later change in SwitchHostUtils does not alter this
		// session's flag.
		mIsHostTest = SwitchHostUtils.isHostTest();
	}
	/**
	 * 初始化
	 * @param context 上下文
	 */
	public void init(Activity context) {
		// 初始化屏幕参数
		initScreenSize(context);
		// 初始化缓存根目录
		initRootDirectory(context);
		// 初始化是否处于调试模式
		initDebugMode(context);
	}
	/**
	 * 获取屏幕大小
	 * @param context 上下文
	 */
	private void initScreenSize(Context context) {
		// 获取屏幕尺寸
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm from the default display; density, width and height below are all read from
		// this one snapshot.
		wm.getDefaultDisplay().getMetrics(dm);

		mDensity = dm.density;
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}

	/**
	 * 初始化缓存根目录
	 * @param context 上下文
	 */
	private void initRootDirectory(Context context) {
		// 取得当前外部存储设备的状态
		String state = Environment.getExternalStorageState();
		// Any state other than mounted, such as removed or mounted read-only, falls back to the
		// app's internal files directory.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 优先使用外部存储空间
			mRootDirectory = Environment.getExternalStorageDirectory().getPath();
		} else {
			// 次选内部存储空间
			mRootDirectory = context.getFilesDir().getPath();
		}
	}

	/**
	 * 初始化是否处于调试模式
	 * @param context 上下文
	 */
	private void initDebugMode(Context context) {
		String debugStr = SystemUtils.getMetaValue(context, "eltenex_debug");

		// Only the exact string "1" turns debug on; a missing meta-data value (null) or "true"
		// leaves it false.
		mDebug = "1".equals(debugStr);
	}
}
