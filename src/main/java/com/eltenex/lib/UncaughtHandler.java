/*
 * Replaces the default crash handling. On an uncaught exception it shows a toast on a separate
 * Looper thread, waits two seconds and then calls the application's finishActivity. The previous
 * default handler is used only when handleException declines, and it declines only for a null
 * throwable.
 */
package com.eltenex.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.library.R;

/**
 * <p>Title: UncaughtHandler.java<p>
 * <p>Description:未捕捉到处理程序<p>
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
	/**  系统默认的UncaughtException处理类*/ 
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**  程序的Context对象*/
	private UMApplication mApplication;
	/**  程序启动的Activity*/
	private Class<?> mLauncherActivity; 
	/**
	 * UncaughtHandler构造函数
	 * @param application 对象
	 * @param launcher launcher
	 */
	public UncaughtHandler(UMApplication application, Class<?> launcher) {
		mApplication = application;
		mLauncherActivity = launcher;
		// The handler is captured when this object is constructed. Create it before installing it
		// as the default handler, or it would capture itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Gives the toast thread time to show before finishActivity runs; an interrupt
				// only cuts the wait short.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			 
			// 清除Activity栈
			mApplication.finishActivity();
		}
	}

	/**
	 * 自定义错误处理，弹出异常提示
	 * @param ex 异常
	 * @return 是否处理了该异常信息
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				// A Toast needs a thread with a Looper, and loop() keeps this thread alive to
				// process it.
				Looper.prepare();
				UIUtils.showToast(R.string.exception_toast);
				Looper.loop();
			}
		}.start();
		return true;
	}

	/**
	 * 重新启动应用程序
	 */
	private void restartApplication() {
		Intent intent = new Intent(mApplication.getApplicationContext(), mLauncherActivity);
		PendingIntent restartIntent =
				PendingIntent.getActivity(mApplication.getApplicationContext(), 0, intent,
						Intent.FLAG_ACTIVITY_NEW_TASK);

		AlarmManager mgr = (AlarmManager) mApplication.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
	}
}
