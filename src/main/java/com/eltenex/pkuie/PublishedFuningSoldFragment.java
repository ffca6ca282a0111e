/*
 * Lists the user's sold funing items, requesting pages of 20 from the server as soon as the
 * fragment is created, and lets the user comment on an item. The base comment fragment drives
 * getData and the comment hooks. After a successful comment, the item's status is changed locally
 * and the list is redrawn without a new request.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.user.BaseCommentFragment;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

public class PublishedFuningSoldFragment extends BaseCommentFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// A nonzero getType is passed to the adapter; zero selects the adapter's two-argument
		// constructor.
		if(getType != 0){
			mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_SOLD, getType);
		}else{
			mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_SOLD);
		}
		mAdapter.setOnServiceStatusItemCommentListener(this);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void getData(boolean foreRefresh) {
		// mOffset is kept by the base fragment, and each request asks for 20 items starting there.
		httpRequest(RequestFactory.getSoldFuningServiceList(mOffset, 20), foreRefresh);
	}

	@Override
	protected boolean isGetDataOnCreate() {
		return true;
	}

	@Override
	public void onServiceStatusItemComment(ServiceInfo serviceInfo) {
		satrtCommentActivityForResult(serviceInfo, 2);
	}

	@Override
	protected void onCommentSuccess(ServiceInfo serviceInfo) {
		// The status is changed on the same object the adapter holds, so notifying the adapter is
		// enough to redraw the row.
		serviceInfo.status = 12;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected boolean isMyCourseType() {
		return false;
	}

	@Override
	protected int getCurrUserType() {
		return 2;
	}

}
