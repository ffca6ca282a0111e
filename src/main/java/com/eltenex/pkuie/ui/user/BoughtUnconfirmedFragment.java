/*
 * Lists purchased services still awaiting confirmation and moves each one into the confirmed tab's
 * list once its confirmation succeeds. Each request asks for a page of 20 from the current offset.
 * The hand-off needs the hosting BoughtServiceActivity to keep a BoughtConfirmedFragment at
 * fragment index 1.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

public class BoughtUnconfirmedFragment extends BaseConfirmFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_BOUGHT_UNCONFIRMED);
		mAdapter.setOnServiceStatusItemConfirmListener(this);
		mListView.setAdapter(mAdapter);
		return view;
	}
	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getNotUsedServiceList(mOffset, 20, 0), showLoading);
	}

	@Override
	protected void onConfirmSuccess(ServiceInfo serviceInfo) {
		mAdapter.removeDataAndNotify(serviceInfo);
		// The status is changed after removal and before the hand-off, so the confirmed tab
		// receives the item already carrying status 7.
		serviceInfo.status = 7;
		// move the item to the confirmed tab
		((BoughtConfirmedFragment)((BoughtServiceActivity)mActivity).getFragment(1)).mAdapter.addDataAndNotify(serviceInfo);
		
	}

}
