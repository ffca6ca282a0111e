/*
 * Shows a paged list of services for a user id taken from the launching intent, asking the
 * service-list endpoint for 20 entries at a time. Pull-to-refresh resets the offset to 0 and
 * replaces the rows; load-more moves the offset on by one page and appends. The shared mOffset
 * builds each request and, when the reply arrives, decides which list indicator to end and whether
 * to replace or append. Tapping a row opens that service's detail screen.
 */
package com.eltenex.pkuie.ui.service;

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
import com.eltenex.service.adapter.SearchListServiceAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

/**
 * 更多服务
 * 
 */
public class MoreServiceActivity extends BaseTaskActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView> {

	/**
	 * Number of entries per request and the step by which mOffset moves.
	 */
	private static final int PAGE_SIZE = 20;

	private long userID;
	/**
	 * Index of the first entry requested; after two load-mores it is 40.
	 */
	private int mOffset = 0;
	private SearchListServiceAdapter mAdapter;
	private RefreshLoadmoreListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.more_service_title);
		addContentView(R.layout.activity_more_service);
		getExtras();
		initView();
		// Only this first load and the base-class reload show the loading indicator; refresh and
		// load-more pass false.
		httpRequest(true);
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves userID at 0, which is still sent in the request.
			userID = intent.getLongExtra("extra.user.id", 0L);
		}
	}

	private void initView() {
		mListView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		mAdapter = new SearchListServiceAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}

	@Override
	protected void httpRequest() {
		httpRequest(true);
	}

	private void httpRequest(boolean showLoading) {
		httpRequest(RequestFactory.getMoreServiceList(userID, mOffset,
				PAGE_SIZE), showLoading);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mOffset = 0;
		httpRequest(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		mOffset += PAGE_SIZE;
		httpRequest(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one above adapter indices, so position 0 is ignored and position 1
		// opens item 0.
		if (position >= 1 && position <= mAdapter.getCount()) {
			ServiceInfo info = mAdapter.getItem(position - 1);
			startServiceDetailActivity(info.id, info.imageUrl);
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_MORE_SERVICE_LIST:
			// Ends the pull-refresh indicator whenever offset is 0.
			if (mOffset == 0) {
				mListView.onRefreshComplete();
			} else if (mOffset > 0) {
				mListView.onLoadMoreComplete();
			}
			// A null reply leaves the rows and the load-more setting untouched.
			if (data == null) {
				hideNoDataView();
				break;
			}
			@SuppressWarnings("unchecked")
			ResultData<ServiceInfo> result = (ResultData<ServiceInfo>) data;
			List<ServiceInfo> datas = result.dataList;
			// An empty page keeps the current rows, even on refresh.
			if (datas != null && datas.size() > 0) {
				if (mOffset == 0) {
					mAdapter.clearData();
					mAdapter.setDataAndNotify(datas);
				} else {
					mAdapter.addDataAndNotify(datas);
				}
			}
			// With 40 rows of a total of 45 load-more stays on; at 45 it turns off.
			mListView.setCanLoadMore(mAdapter.getCount() < result.total);
			if (mAdapter.getCount() > 0) {
				hideNoDataView();
			} else {
				showNoDataView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHttpFailure(URL url) {
		// A page that failed to load is asked for again by the next load-more.
		if (url == URL.GET_MORE_SERVICE_LIST && mOffset > 0) {
			// A failure at offset 40 sets it back to 20, so the next load-more asks for 40 again.
			mOffset -= PAGE_SIZE;
			mListView.onLoadMoreComplete();
		}
	}
}
