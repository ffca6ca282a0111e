/*
 * Pager adapter over a fixed array of views and titles that publishes the page currently shown
 * through a static field. setPrimaryItem replaces that field and moves one shared detach listener
 * onto the new page. The listener clears the field when that page leaves the window, so
 * getPrimaryItem returns null instead of a detached view. Every instance of the adapter shares
 * this field.
 */
package com.eltenex.service.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.eltenex.lib.adapter.CommonPagerAdapter;

/**
 * 详情页的标签页adapter：固定的页面和标题。当前页保存在静态字段里，供HeightWarpContentViewPager按当前页测量高度。
 */
public class CourseDetailPagerAdapter extends CommonPagerAdapter {

	private static View sPrimaryItem = null;

	private static final View.OnAttachStateChangeListener sDetachListener = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			v.removeOnAttachStateChangeListener(this);
			if (sPrimaryItem == v) {
				sPrimaryItem = null;
			}
		}
	};

	private String[] mTitles;

	public CourseDetailPagerAdapter(View[] views, String[] titles) {
		super(views);
		mTitles = titles;
	}

	/**
	 * 当前显示的页面，未显示过或已移出窗口时为null
	 */
	public static View getPrimaryItem() {
		return sPrimaryItem;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (sPrimaryItem != object) {
			if (sPrimaryItem != null) {
				sPrimaryItem.removeOnAttachStateChangeListener(sDetachListener);
			}
			sPrimaryItem = (View) object;
			sPrimaryItem.addOnAttachStateChangeListener(sDetachListener);
			// 页面高度不同，切换后重新测量
			container.requestLayout();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are read by page position, so the array needs an entry for each view.
		return mTitles[position];
	}
}
