/*
 * ViewPager that neither intercepts nor consumes touches, so pages change only from code such as
 * setCurrentItem.
 */
package com.eltenex.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手指滑动翻页的ViewPager，只能通过setCurrentItem切换
 */
public class NotSlideViewPager extends ViewPager {

	public NotSlideViewPager(Context context) {
		super(context);
	}

	public NotSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves touches to the page's own children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
