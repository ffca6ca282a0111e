/*
 * Lists the services the user has collected. It pairs the search-result service adapter with
 * requests for the collected-service list, fetching twenty items per page from the inherited
 * mOffset.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.service.ServiceBaseFragment;
import com.eltenex.service.adapter.SearchListServiceAdapter;
import com.eltenex.service.request.RequestFactory;

/**
 * 收藏的服务
 */
public class CollectServiceFragment extends ServiceBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new SearchListServiceAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		// The page size is fixed at 20, and showLoading is passed to httpRequest unchanged.
		httpRequest(RequestFactory.getCollectServiceList(mOffset, 20), showLoading);
	}
}
