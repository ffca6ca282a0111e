/*
 * Shows a list of keyword results near the user. On creation it builds the title and content
 * views, binds the list, then sends one HTTP request using the session's location. When the
 * GET_SEARCH_KEYWORD_LIST_NEW response arrives, a new adapter fills the list, or the list is
 * hidden when no results come back.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.SearchKeyWordListAdapter;
import com.eltenex.service.bean.SearchKeyWordInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.List;

public class MyNearResouseActivity extends BaseTaskActivity implements
		AdapterView.OnItemClickListener {

	private SearchKeyWordListAdapter mMatchKeywordAdapter;

	private ListView mMatchedListView;

	private LocationInfo mLocationInfo;

	/**
	 * Both coordinates stay 0.0 when the session has no location, so the request is then sent for
	 * (0.0, 0.0).
	 */
	protected double longitude = 0.0;
	protected double latitude = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.new_search_my_near_title, 0, 0,
				null, null, null);
		addContentView(R.layout.activty_new_my_near);

		// initView must run first, because the listener setup and the response handler both use
		// mMatchedListView.
		initView();
		setMatchKeywordListView();
		request();
	}

	private void initView() {
		mMatchedListView = (ListView) findViewById(R.id.search_matched_listview);
	}

	private void setMatchKeywordListView() {
		mMatchedListView.setOnItemClickListener(this);
	}

	private void request() {
		mLocationInfo = getSession().mLocation;
		if (mLocationInfo != null) {
			longitude = mLocationInfo.longitude;
			latitude = mLocationInfo.latitude;
		}
		// The factory takes latitude before longitude, which is the reverse of the field order
		// above.
		httpRequest(RequestFactory.getNearSearchListNew(latitude, longitude), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_SEARCH_KEYWORD_LIST_NEW:
			// A new adapter is built on each successful response, so rows from any earlier
			// response are dropped.
			mMatchKeywordAdapter = new SearchKeyWordListAdapter(this,true);
			mMatchedListView.setAdapter(mMatchKeywordAdapter);

			if (data == null) {
				mMatchedListView.setVisibility(View.GONE);
			} else {
				List<SearchKeyWordInfo> list = (List<SearchKeyWordInfo>) data;
				if (list == null || list.isEmpty()) {
				    mMatchedListView.setVisibility(View.GONE);
				} else {
				    mMatchKeywordAdapter.clearData();
					mMatchKeywordAdapter.addDataAndNotify(list);
					mMatchedListView.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> aview, View view, int position,
			long id) {
	}
}
