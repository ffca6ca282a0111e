/*
 * Keeps a static handle to the running application, a shared session field, and a list of live
 * activities. The list is fed by lifecycle callbacks registered in onCreate, so finishActivity can
 * close every activity it holds.
 */
package com.eltenex.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: UMApplication.java<p>
 * <p>Description:Application基类，持有会话并记录打开的Activity<p>
 */
public class UMApplication extends Application {

	/** 当前实例 */
	private static UMApplication mInstance = null;

	/** 用户会话 */
	public BaseSession mBaseSession = null;

	/** 已创建未销毁的Activity */
	private final List<Activity> mActivities = new ArrayList<Activity>();

	/**
	 * 获取Application实例
	 * @return 实例
	 */
	public static UMApplication getContext() {
		// Returns null if called before onCreate has assigned the instance.
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Added on create and removed on destroy, so the list holds only activities
				// created but not yet destroyed.
				mActivities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) { }

			@Override
			public void onActivityResumed(Activity activity) { }

			@Override
			public void onActivityPaused(Activity activity) { }

			@Override
			public void onActivityStopped(Activity activity) { }

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
		});
	}

	/**
	 * 清除Activity栈，关闭所有Activity
	 */
	public void finishActivity() {
		// Iterates over a copy so that removals made by onActivityDestroyed cannot change the list
		// in the middle of the loop.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		// Emptied now instead of waiting for each destroy callback; later removals of these
		// activities find nothing to remove.
		mActivities.clear();
	}
}
