/*
 * A list tab of completed course orders: it uses ServiceStatusListAdapter in completed mode and
 * loads the course list in pages of 20 starting at mOffset.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.request.RequestFactory;

/**
 * 已完成
 */
public class MyCourseCompletedFragment extends BaseStatusFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Set up after super.onCreateView, because mListView is needed here.
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_COMPLETED);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		// Fetches course records rather than activity records: 20 per page, starting at the base
		// class's mOffset.
		httpRequest(RequestFactory.getMyCourseCompletedList(mOffset, 20), showLoading);
	}

}
