/*
 * Tab listing bought services that are already confirmed. It loads pages of 20 used services into
 * the bought-confirmed adapter type. It opens the comment screen as user type 1, and after a
 * successful comment it marks the item with status 8 and redraws the list.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

public class BoughtConfirmedFragment extends BaseCommentFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super builds the view and mListView, so the adapter can only be attached after this
		// call.
		View curView = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_BOUGHT_CONFIRMED);
		mAdapter.setOnServiceStatusItemCommentListener(this);
		mListView.setAdapter(mAdapter);
		return curView;
	}
	
	@Override
	protected void getData(boolean showLoading) {
		// The page starts at the base offset mOffset and holds 20 entries; the last argument 1 is
		// passed through as is.
		httpRequest(RequestFactory.getUsedServiceList(mOffset, 20, 1), showLoading);
	}
	
	@Override
	public void onServiceStatusItemComment(ServiceInfo serviceInfo) {
		satrtCommentActivityForResult(serviceInfo, 1);
	}
	
	@Override
	protected void onCommentSuccess(ServiceInfo commentServiceInfo) {
		// This changes the remembered ServiceInfo in place rather than reloading data, and
		// notifyDataSetChanged makes the list redraw it.
		commentServiceInfo.status = 8;
    	mAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getCurrUserType() {
		return 1;
	}

	@Override
	protected boolean isMyCourseType() {
		return false;
	}
}
