/*
 * Shows the service responses to one requirement as a list fetched 20 rows at a time, which the
 * user can re-sort in one of three orders, pull to refresh or extend by loading more. The
 * requirement id and unit are read from the launching intent before the views are built. Every
 * fetch passes the current offset and sort order to the inherited request call. Results arrive in
 * onHttpSuccess, which replaces or appends rows depending on whether the offset is zero, then
 * shows either the list or an empty view. Tapping a row opens the detail screen for the responding
 * service.
 */
package com.eltenex.pkuie.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.adapter.ResponedRequirementListAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

public class RespondedRequirementListActivity extends BaseTaskActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		RefreshLoadmoreListView.OnLoadMoreListener<ListView>, AdapterView.OnItemClickListener, Constants {

	/**
	 * Sort codes passed as the last argument of the list request; the first one is the default.
	 */
	private final static int RESPONSE_ORDER_PR = 0;
	private final static int RESPONSE_ORDER_PRICE = 1;
	private final static int RESPONSE_ORDER_NEW = 2;

	private View mEmptyView;
	private RefreshLoadmoreListView mListView;
	private ResponedRequirementListAdapter mAdapter;
	private RadioGroup groupOrderBy;

	/**
	 * Index of the first row asked for; zero marks a first-page fetch, whose result replaces the
	 * adapter's rows instead of being appended.
	 */
	private int mOffset = 0;
	private long requirementId = 0;
	private String requirementUnit = null;
	private int orderBy = RESPONSE_ORDER_PR;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.responded_requirement_list_title);
		addContentView(R.layout.activity_responed_requirement_list);

		// Must run before initView, because the adapter is built with requirementUnit.
		getExtra();

		initView();

		httpRequest(true);
	}

	private void initView() {
		mListView = (RefreshLoadmoreListView) findViewById(R.id.responded_requirement_listview);
		groupOrderBy = (RadioGroup) findViewById(R.id.responded_requirement_group);
		mEmptyView = findViewById(R.id.empty_layout);

		mAdapter = new ResponedRequirementListAdapter(this, requirementUnit);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(this);
		// Each sort change resets the offset to zero and empties the adapter before refetching, so
		// rows in the old order are not mixed with rows in the new one.
		groupOrderBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.responded_requirement_pr_rb:
					orderBy = RESPONSE_ORDER_PR;
					mOffset = 0;
					mAdapter.clearData();
					httpRequest(true);
					break;
				case R.id.responded_requirement_price_rb:
					orderBy = RESPONSE_ORDER_PRICE;
					mOffset = 0;
					mAdapter.clearData();
					httpRequest(true);
					break;
				case R.id.responded_requirement_new_rb:
					orderBy = RESPONSE_ORDER_NEW;
					mOffset = 0;
					mAdapter.clearData();
					httpRequest(true);
					break;
				default:
					break;
				}
			}
		});
	}

	private void getExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing id leaves the value 0.
			requirementId = intent.getLongExtra("extra.requirement.id", 0);
			requirementUnit = intent.getStringExtra("extra.requirement.unit");
		}
	}

	protected void httpRequest() {
		httpRequest(true);
	}

	private void httpRequest(boolean showLoading) {
		httpRequest(RequestFactory.getResponseServiceList(requirementId, mOffset, 20, orderBy),
				showLoading);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mOffset = 0;
		httpRequest(false);
	}

	@Override
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Steps by the same page size of 20 used in the request, so after two load-mores the
		// offset is 40.
		mOffset = mOffset + 20;
		httpRequest(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case RESPOND_SERVICE_LIST:
			// A zero offset means a refresh ended and a positive one means a load-more ended, so
			// only the matching indicator is stopped.
			if (mOffset == 0) {
				mListView.onRefreshComplete();
			} else if (mOffset > 0) {
				mListView.onLoadMoreComplete();
			}
			if (data == null) {
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				return;
			}
			ResultData<Requirement> resultData = (ResultData<Requirement>) data;
			List<Requirement> list = resultData.dataList;
			if (list != null && list.size() > 0) {
				if (mOffset == 0) {
					mAdapter.clearData();
					mAdapter.setDataAndNotify(list);
				} else {
					mAdapter.addDataAndNotify(list);
				}
			} else if (mOffset == 0) {
				mAdapter.clearData();
			}
			// Load-more stays enabled only while fewer rows are shown than the reported total,
			// e.g. 40 of 45 allows one more page.
			mListView.setCanLoadMore(mAdapter.getCount() < resultData.total);
			if (mAdapter.getCount() > 0) {
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a data row, so rows start at position 1 and map to adapter index
		// position minus 1.
		if (position >= 1 && position <= mAdapter.getCount()) {
			Requirement mRequirement = mAdapter.getItem(position - 1);
			Intent intent = new Intent(RespondedRequirementListActivity.this, ServiceDetailActivity.class);
			intent.putExtra("extra.service.id", mRequirement.responseServiceId);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets to the first page so that returning to this screen reloads the list.
		mOffset = 0;
		httpRequest(true);
	}

}
