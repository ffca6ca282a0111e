/*
 * Supplies a ListView as the pullable content, wraps it with an empty, unselectable header and
 * footer, and reports when the last data row scrolls into view. init runs after the base
 * constructor because that constructor builds the ListView before this class's fields are ready.
 */
package com.eltenex.lib.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的ListView。列表带一个头部和一个尾部的空FrameLayout，所以适配器的数量比数据多2。
 * 最后一项可见时回调OnLastItemVisibleListener。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible = false;

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// 布局属性也交给ListView（分隔线等）；id和可见性只属于外层
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		return listView;
	}

	private void init() {
		ListView listView = getRefreshableView();
		// Position 0 is this empty header, which isReadyForPull relies on when it checks for the
		// top.
		listView.addHeaderView(new FrameLayout(getContext()), null, false);
		listView.addFooterView(new FrameLayout(getContext()), null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 最后一项变为可见时回调一次
				boolean visible = totalItemCount > getRefreshableView().getHeaderViewsCount() + getRefreshableView().getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				// Fires only on the change from not visible to visible. mLastItemVisible is always
				// updated, so scrolling away and back fires again. Example: 10 rows give a
				// totalItemCount of 12, and a first item of 3 plus 8 visible makes 11, which
				// reaches 12 - 1.
				if (visible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
				mLastItemVisible = visible;
			}
		});
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		// An empty list has no children, so a pull is always allowed.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// At the top when the header row is first on screen and not scrolled above the top
		// padding.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void smoothScrollToPosition(int position) {
		getRefreshableView().smoothScrollToPosition(position);
	}
}
