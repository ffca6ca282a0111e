/*
 * Shows a paged list of requirements for the user id passed in the launching intent, with
 * pull-to-refresh and load-more. onCreate reads the id, registers this activity as the list's
 * click, refresh and load-more listener, then requests the first page. Refresh resets mOffset to 0
 * and load-more advances it by PAGE_SIZE before each request. onHttpSuccess reads the same mOffset
 * to close the matching indicator and to decide whether to replace or append the returned rows.
 */
package com.eltenex.pkuie.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView.OnLoadMoreListener;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

public class MoreRequirementActivity extends BaseTaskActivity implements
		OnItemClickListener, OnRefreshListener<ListView>,
		OnLoadMoreListener<ListView> {
	private RefreshLoadmoreListView mListView;
	private SearchListRequirementAdapter mAdapter;
	/**
	 * Stays 0 when there is no intent or no extra.
	 */
	private long userID;

	/**
	 * Start index of the page most recently requested (0, 20, 40, and so on).
	 */
	private int mOffset = 0;
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.more_requirement_title);
		addContentView(R.layout.activity_more_requirement);

		getExtras();
		initView();

		httpRequest(true);
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			userID = intent.getLongExtra("extra.user.id", 0L);
		}
	}

	private void initView() {
		mListView = (RefreshLoadmoreListView) findViewById(R.id.listview);
		mAdapter = new SearchListRequirementAdapter(this);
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
		httpRequest(RequestFactory.getMoreRequirementList(userID, mOffset,
				PAGE_SIZE), showLoading);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mOffset = 0;
		httpRequest(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// For example, two load-mores from a fresh list give offset 40, which requests rows 40 to
		// 59.
		mOffset = mOffset + PAGE_SIZE;
		httpRequest(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 and positions past the adapter's count are ignored, and the adapter index is
		// position - 1, so position 1 maps to item 0.
		if (position >= 1 && position <= mAdapter.getCount()) {
			Requirement requirement = mAdapter.getItem(position - 1);
			Intent intent;
			if (requirement.subCategoryId == 5L) { // 详细问题的需求
				intent = new Intent(this, QuestionDetailActivityNew.class);
			} else {
				intent = new Intent(this, RequirementDetailActivity.class);
			}
			intent.putExtra("extra.requirement.id", requirement.id);
			startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_MORE_REQUIREMENT_LIST:
			// Offset 0 closes the pull-to-refresh header, and a positive
			// offset closes the load-more footer.
			if (mOffset == 0) {
				mListView.onRefreshComplete();
			} else if (mOffset > 0) {
				mListView.onLoadMoreComplete();
			}
			// A null result keeps the current rows and the current load-more setting.
			if (data == null) {
				hideNoDataView();
				break;
			}
			ResultData<Requirement> resultData = (ResultData<Requirement>) data;
			List<Requirement> list = resultData.dataList;
			// An empty page leaves the adapter untouched, so a refresh that returns nothing keeps
			// the old rows.
			if (list != null && list.size() > 0) {
				if (mOffset == 0) {
					mAdapter.clearData();
					mAdapter.setDataAndNotify(list);
				} else {
					mAdapter.addDataAndNotify(list);
				}
			}
			// Load-more stays enabled while fewer rows are shown than the total; for example, 40
			// shown of 45 keeps it on, and 45 of 45 turns it off.
			mListView.setCanLoadMore(mAdapter.getCount() < resultData.total);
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
}
