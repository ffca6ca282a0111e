/*
 * A row of page dots. setDrawable keeps the two images and rebuilds count ImageViews. setChecked
 * repaints every child, giving the checked image only to the dot at that position.
 */
package com.eltenex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 翻页圆点指示器：每页一个圆点，选中页显示选中图
 */
public class IndicatorView extends LinearLayout {

	private int mNormalRes;
	private int mCheckedRes;

	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置圆点图片和个数，第一个圆点选中
	 * 
	 * @param normalRes 未选中图
	 * @param checkedRes 选中图
	 * @param count 圆点个数
	 */
	public void setDrawable(int normalRes, int checkedRes, int count) {
		mNormalRes = normalRes;
		mCheckedRes = checkedRes;
		removeAllViews();
		// 3dp on each side, so 6dp between dots; at density 2 that is 6px per side.
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			addView(dot, params);
		}
		setChecked(0);
	}

	/**
	 * 选中第position个圆点
	 */
	public void setChecked(int position) {
		// A position outside 0..count-1 leaves every dot showing the normal image.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == position ? mCheckedRes : mNormalRes);
		}
	}
}
