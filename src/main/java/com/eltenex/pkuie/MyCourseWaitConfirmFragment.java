/*
 * Lists courses awaiting confirmation for the host MyCourseActivity. Pages come from the wait-use
 * course request, and the server total goes to the host's confirm badge. Each successful confirm
 * lowers that badge by one, removes the item and sets its status to 7.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.user.BaseConfirmFragment;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

/**
 * 待确认
 */
public class MyCourseWaitConfirmFragment extends BaseConfirmFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_WAIT_CONFIRM);
		mAdapter.setOnServiceStatusItemConfirmListener(this);
		mListView.setAdapter(mAdapter);

		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		// Requests 20 items per page, starting at mOffset.
		httpRequest(RequestFactory.getMyCourseWaitUseList(mOffset, 20), showLoading);
	}

	@Override
	protected void onConfirmSuccess(ServiceInfo serviceInfo) {
		((MyCourseActivity) mActivity).setConfirmNumberMinusOne();
		mAdapter.removeDataAndNotify(serviceInfo);
		serviceInfo.status = 7;
	}

	@Override
	protected void showTotalNumber(int totalNumber) {
		((MyCourseActivity)mActivity).setConfirmNumber(totalNumber);
	}

}
