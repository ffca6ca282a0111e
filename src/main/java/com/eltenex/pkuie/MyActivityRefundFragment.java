/*
 * A list tab of closed (refunded) activity orders: it puts a ServiceStatusListAdapter in refund
 * mode on the base list and loads pages of 20 from mOffset.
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
 * 已关闭（退款）
 */
public class MyActivityRefundFragment extends BaseStatusFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Created after super.onCreateView, which must set mListView before setAdapter is called.
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_REFUND);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		// The page size of 20 matches the other status tabs; mOffset is kept by the base class.
		httpRequest(RequestFactory.getMyActivityRefundList(mOffset, 20), showLoading);
	}

}
