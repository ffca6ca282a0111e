/*
 * Adapts TextWatcher so a subclass handles only the text after each change, received as a String.
 */
package com.eltenex.lib.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * <p>Title: AfterTextChangedListener.java<p>
 * <p>Description:文本变化监听，只需实现 afterTextChanged(String)<p>
 */
public abstract class AfterTextChangedListener implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Snapshots the Editable as a String and passes it to the abstract overload; the before
		// and on callbacks do nothing.
		afterTextChanged(s.toString());
	}

	/**
	 * 文本变化后回调
	 * @param text 当前文本
	 */
	public abstract void afterTextChanged(String text);
}
