/*
 * ScrollView that passes each new scroll position to one optional listener after the superclass
 * has handled it; the old offsets are not passed on.
 */
package com.eltenex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时回调滚动位置的ScrollView
 */
public class ScrollChangeView extends ScrollView {

	public interface OnScrollChangedListener {
		/**
		 * @param l 横向滚动位置
		 * @param t 纵向滚动位置
		 */
		public void onScrollChanged(int l, int t);
	}

	private OnScrollChangedListener mListener;

	public ScrollChangeView(Context context) {
		super(context);
	}

	public ScrollChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(l, t);
		}
	}
}
