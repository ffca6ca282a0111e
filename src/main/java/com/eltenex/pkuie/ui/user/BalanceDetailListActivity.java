/*
 * Shows a paged list of balance records, fetched by offset with a fixed page size of 20. Creation
 * makes the first request; pull-to-refresh resets the offset to zero and load-more moves it on by
 * one page, and neither shows a loading indicator. The success callback reads the shared offset to
 * decide whether to replace or append rows and which refresh widget to complete. A failed
 * load-more moves the offset back. Tapping a sold-service row opens its detail screen with the
 * row's id.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.BalanceDetailListAdapter;
import com.eltenex.service.bean.BalanceDetail;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

public class BalanceDetailListActivity extends BaseTaskActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView> {

	private static final int PAGE_SIZE = 20;
	private BalanceDetailListAdapter mAdapter;
	private RefreshLoadmoreListView mListView;
	/**
	 * Stays a multiple of PAGE_SIZE, because it is only reset to 0 or moved by exactly one page.
	 */
	private int mOffset = 0; // 每次请求的结果偏移量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.balance_detail_list_title);
		addContentView(R.layout.activity_balance_detail_list);
		initView();
		requestList(true);
	}

	private void initView() {
		mListView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		mAdapter = new BalanceDetailListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}

	private void requestList(boolean isShowLoading) {
		httpRequest(
				RequestFactory.getBalanceDetailList(mOffset, PAGE_SIZE),
				isShowLoading);
	}

	@Override
	protected void httpRequest() {
		// Requests again at the current offset and shows the loading indicator.
		requestList(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表顶部有一个头部位置，数据从 position 1 开始
		if (position >= 1 && position <= mAdapter.getCount()) {
			// For example, tapping position 3 reads adapter item 2.
			BalanceDetail item = mAdapter.getItem(position - 1);
			if(item.isSoldService()){
				Intent intent = new Intent(this, BalanceDetailActivity.class);
				intent.putExtra("extra.balance.detail.id", item.id);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mOffset = 0;
		requestList(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		mOffset += PAGE_SIZE;
		requestList(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_BALANCE_DETAIL_LIST:
			if (mOffset == 0 && mAdapter.getCount() == 0) {
				// 没有请求下拉刷新，初次进入都不需要complete
			} else if (mOffset > 0) {
				// 上拉加载更多
				mListView.onLoadMoreComplete();
			} else {
				// 只有下拉刷新，才会执行
				mListView.onRefreshComplete();
			}
			// Returning here skips setCanLoadMore, so the load-more state stays as it was.
			if (data == null) {
				showNoDataView();
				return;
			}
			ResultData<BalanceDetail> resultData = (ResultData<BalanceDetail>) data;
			List<BalanceDetail> list = resultData.dataList;
			// An empty page leaves the existing rows in place.
			if (list != null && list.size() > 0) {
				if (mOffset == 0) {
					// 下拉刷新
					mAdapter.clearData();
					mAdapter.setDataAndNotify(list);
				} else {
					// 上拉加载更多
					mAdapter.addDataAndNotify(list);
				}
			}
			// 包括了下拉刷新成功未请求loadMore以及loadmore成功
			// 可以根据总条数设置可加载更多
			mListView.setCanLoadMore(mAdapter.getCount() < resultData.total);
			if (mAdapter.getCount() > 0) {
				// 有数据 显示contentView
				showContentView();
			} else {
				showNoDataView();
			}
			break;
		}
	}

	@Override
	protected void onHttpFailure(URL url) {
		// A page that failed to load is asked for again by the next load-more.
		if (url == URL.GET_BALANCE_DETAIL_LIST && mOffset > 0) {
			// For example, a failed request at offset 40 moves it back to 20, so the next
			// load-more asks for 40 again.
			mOffset -= PAGE_SIZE;
			mListView.onLoadMoreComplete();
		}
	}
}
