/*
 * A base fragment for a list that supports pull-to-refresh and load-more, with paging tracked by
 * an offset. Refresh resets mOffset to 0 and load-more advances it by 20. Both then call the
 * subclass's getData, which does the loading and reads mOffset.
 */
package com.eltenex.pkuie.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.service.Session;

public abstract class BaseRefreshListFragment extends BaseTaskFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView> {
	
	public RefreshLoadmoreListView mListView;
	protected Session mSession;
	/**
	 * Start index of the next page: 0 after a refresh, plus 20 for each load-more.
	 */
	protected int mOffset = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The content layout must be added before the list is looked up in the view.
		addContentView(inflater, R.layout.fragment_base_refresh_list);
		mSession = mActivity.getSession();
		
		mListView = (RefreshLoadmoreListView) view.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		// Initial load shows a dialog; subclasses can override isGetDataOnCreate to defer it.
		if (isGetDataOnCreate()) {
			getData(true);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Needs an adapter set by this point. More than 2 adapter rows hides the empty view, and 2
		// or fewer shows it.
		if(mListView.getRefreshableView().getAdapter().getCount() > 2) {
			hideEmptyView();
		} else {
			showEmptyView();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mOffset = 0;
		// Swipe-triggered loads pass false, so no dialog is shown; refreshData passes true.
		getData(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		mOffset += 20;
		getData(false);
	}
	
	public void refreshData() {
		getData(true);
	}
	
	protected boolean isGetDataOnCreate() {
		return true;
	}
	
	protected abstract void getData(boolean showDialog);

}
