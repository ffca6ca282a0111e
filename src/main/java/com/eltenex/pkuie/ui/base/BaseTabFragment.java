/*
 * Gives empty default implementations of the three tab callback interfaces declared in
 * MainActivity, so a tab fragment overrides only the ones it needs.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Intent;

import com.eltenex.pkuie.ui.MainActivity;

/**
 * 主界面TAB类型BaseFragment
 * 
 */
public abstract class BaseTabFragment extends BaseTaskFragment implements MainActivity.onTabFragmentResultListener,
		MainActivity.OnTabFragmentShowListener, MainActivity.OnTabFragmentResumeListener {

	@Override
	public void onTabFragmentResult(int requestCode, int resultCode, Intent data) {
		// 同onActivityResult
	}

	@Override
	public void onTabFragmentShow() {
		// 同onStart
	}

	@Override
	public void onTabFragmentResume() {
		// 同onResume
	}
}
