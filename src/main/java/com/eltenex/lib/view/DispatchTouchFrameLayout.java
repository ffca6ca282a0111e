/*
 * A FrameLayout that adds no behavior of its own; both constructors only forward to FrameLayout.
 */
package com.eltenex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 页面内容外层的FrameLayout（BaseActivity的R.id.frame）
 */
public class DispatchTouchFrameLayout extends FrameLayout {

	public DispatchTouchFrameLayout(Context context) {
		super(context);
	}

	public DispatchTouchFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
