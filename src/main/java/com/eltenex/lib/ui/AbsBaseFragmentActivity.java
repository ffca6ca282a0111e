/*
 * Base activity that adds a finish with an optional slide transition, plus helpers to show or hide
 * the soft keyboard.
 */
package com.eltenex.lib.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 所有界面的根Activity：带动画的关闭和软键盘的显示、隐藏
 */
public abstract class AbsBaseFragmentActivity extends FragmentActivity {

	/**
	 * 是否显示页面切换动画，子类可以关闭
	 */
	protected boolean isShowPageSwitchAnimation() {
		return true;
	}

	/**
	 * 关闭当前界面，需要时带切换动画
	 */
	public void finishWithAnimation() {
		finish();
		if (isShowPageSwitchAnimation()) {
			// Called right after finish so that the transition applies to this close.
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		View view = getCurrentFocus();
		// With no focused view there is no window token to hide from, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘
	 */
	public void showSoftInput(EditText editText) {
		// Focus comes first because the input method shows for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
