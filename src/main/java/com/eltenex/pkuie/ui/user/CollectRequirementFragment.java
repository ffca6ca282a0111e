/*
 * Lists the requirements the user has collected. It pairs the search-result requirement adapter
 * with requests for the collected-requirement list, fetching twenty items per page starting at the
 * inherited mOffset.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.requirement.BaseRequirementFragment;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.request.RequestFactory;

/**
 * 收藏的需求
 */
public class CollectRequirementFragment extends BaseRequirementFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new SearchListRequirementAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		// The page size is fixed at 20, and showLoading is passed to httpRequest unchanged.
		httpRequest(RequestFactory.getCollectRequirementList(mOffset, 20), showLoading);
	}
}
