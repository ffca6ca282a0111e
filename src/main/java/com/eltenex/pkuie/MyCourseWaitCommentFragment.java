/*
 * Lists courses awaiting a comment for the host MyCourseActivity. It fetches the first page itself
 * as soon as the view is built. It keeps no local counter and relies on the host's own decrement.
 * A successful comment lowers the host badge, removes the item and marks it status 8.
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

/**
 * 待评价
 */
public class MyCourseWaitCommentFragment extends BaseCommentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The type is the same one MyActivityWaitCommentFragment passes.
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_WAIT_COMMENT);
		mAdapter.setOnServiceStatusItemCommentListener(this);
		mListView.setAdapter(mAdapter);
		
		// Called only after the adapter is attached, so the response has an adapter to fill.
		getData(true);
		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getMyCourseWaitCommentList(mOffset, 20), showLoading);
	}

	@Override
	public void onServiceStatusItemComment(ServiceInfo serviceInfo) {
		satrtCommentActivityForResult(serviceInfo, 1);
	}

	@Override
	protected void onCommentSuccess(ServiceInfo serviceInfo) {
		((MyCourseActivity) mActivity).setCommentNumberMinusOne();
		mAdapter.removeDataAndNotify(serviceInfo);
		serviceInfo.status = 8;
	}

	@Override
	protected int getCurrUserType() {
		return 1;
	}

	@Override
	protected boolean isMyCourseType() {
		return false;
	}
	
	@Override
	protected void showTotalNumber(int totalNumber) {
		((MyCourseActivity)mActivity).setCommentNumber(totalNumber);
	}

}
