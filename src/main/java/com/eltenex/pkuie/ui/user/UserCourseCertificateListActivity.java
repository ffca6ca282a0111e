/*
 * Shows the user's certificates as a paged list with pull-to-refresh and load-more, requesting
 * pages of 20 and handling replies in onHttpSuccess and onHttpFailure. mOffset is the shared state
 * that ties these steps together: refresh resets it to 0, load-more advances it, and a failed
 * later page rolls it back. A reply at offset 0 replaces the list, and later replies append to it.
 * Tapping an item opens one of two detail screens, chosen by the item's certificate type.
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
import com.eltenex.service.adapter.UserCertificateListAdapter;
import com.eltenex.service.bean.UserCertificateInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

public class UserCourseCertificateListActivity extends BaseTaskActivity
		implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView> {

	private RefreshLoadmoreListView mListView;
	private UserCertificateListAdapter mAdapter;

	/**
	 * Offset of the most recently requested page; the reply handlers read it to choose between
	 * replacing and appending, and to undo a failed page.
	 */
	private int mOffset = 0;
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.course_certificate_title, 0, 0,
				null, null, null);
		addContentView(R.layout.activity_user_certificate_list);
		initView();
		requestList(true);
	}

	private void initView() {
		mListView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		mAdapter = new UserCertificateListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}

	/**
	 * Pull gestures pass false because the list already shows its own refresh or load-more
	 * indicator.
	 */
	private void requestList(boolean showLoadingView) {
		httpRequest(RequestFactory.getCertifitateList(mOffset, PAGE_SIZE),
				showLoadingView);
	}

	@Override
	protected void httpRequest() {
		// Requests the page at the current mOffset with the loading view shown.
		requestList(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the pull-to-refresh header
		if (position < 1 || position > mAdapter.getCount()) {
			return;
		}
		// The index is shifted past the header, so position 1 maps to adapter item 0.
		UserCertificateInfo info = mAdapter.getItem(position - 1);
		// Type 1 passes only the id to the rank screen; every other type passes the whole info
		// object.
		if (info.certificteType == 1) {
			Intent intent = new Intent(this, UserRankDescActivity.class);
			intent.putExtra("activityCertificateId", info.id);
			intent.putExtra("isFromActivity", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, UserCourseCertificateActivity.class);
			intent.putExtra("extra.user.certificate", info);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// For example, 0 becomes 20, which requests items 20 to 39.
		mOffset += PAGE_SIZE;
		requestList(false);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mOffset = 0;
		requestList(false);
	}

	@Override
	protected void onHttpSuccess(URL url, Object result) {
		switch (url) {
		case GET_CERTIFICATE_LIST:
			// Offset 0 closes the pull-to-refresh header, also on an empty list; the first load
			// relies on the loading view instead.
			if (mOffset == 0) {
				mListView.onRefreshComplete();
			} else if (mOffset > 0) {
				mListView.onLoadMoreComplete();
			}
			// A null result keeps both the shown data and mOffset.
			if (result == null) {
				if (mAdapter.getCount() == 0) {
					showNoDataView();
				}
				return;
			}
			@SuppressWarnings("unchecked")
			ResultData<UserCertificateInfo> rd = (ResultData<UserCertificateInfo>) result;
			final List<UserCertificateInfo> data = rd.dataList;
			if (mOffset == 0) {
				mAdapter.clearData();
				// An empty list stands in for a missing dataList, so a refresh that returns
				// nothing still clears the list.
				mAdapter.setDataAndNotify(data != null ? data
						: new ArrayList<UserCertificateInfo>());
			} else if (data != null && data.size() > 0) {
				mAdapter.addDataAndNotify(data);
			}
			// With a total of 45, a count of 40 keeps load-more enabled, and a count of 45
			// disables it.
			mListView.setCanLoadMore(mAdapter.getCount() < rd.total);
			if (mAdapter.getCount() > 0) {
				showContentView();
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
		if (url == URL.GET_CERTIFICATE_LIST && mOffset > 0) {
			// For example, a failure at offset 40 sets it back to 20.
			mOffset -= PAGE_SIZE;
			mListView.onLoadMoreComplete();
		}
	}

}
