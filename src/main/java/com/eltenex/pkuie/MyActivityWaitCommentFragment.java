/*
 * Lists the activities awaiting a comment and keeps the host MyActivityActivity's comment badge in
 * step with them. The base class loads pages through getData and passes the server total to
 * showTotalNumber, which stores it in a local counter. Each successful comment lowers that
 * counter, sends it to the host and drops the item from the adapter.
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
public class MyActivityWaitCommentFragment extends BaseCommentFragment {

	/**
	 * Local copy of the pending-comment count: it is set from the server total and lowered by one
	 * on each successful comment.
	 */
	private int mCommentNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Built only after super.onCreateView has set up mListView and mActivity. The type is the
		// same one MyCourseWaitCommentFragment passes.
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_WAIT_COMMENT);
		mAdapter.setOnServiceStatusItemCommentListener(this);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		// Requests 20 items per page, starting at mOffset.
		httpRequest(RequestFactory.getMyActivityWaitCommentList(mOffset, 20), showLoading);
	}

	@Override
	public void onServiceStatusItemComment(ServiceInfo serviceInfo) {
		satrtCommentActivityForResult(serviceInfo, 1);
	}

	@Override
	protected void onCommentSuccess(ServiceInfo serviceInfo) {
		// The guard stops the count at zero, so a comment that succeeds when the count is 0 pushes
		// 0 to the host rather than -1.
		if (mCommentNumber > 0) {
			mCommentNumber--;
		}
		((MyActivityActivity) mActivity).setCommentNumber(mCommentNumber);
		mAdapter.removeDataAndNotify(serviceInfo);
		// The status is changed on the object itself, so any other holder of this same ServiceInfo
		// sees 8.
		serviceInfo.status = 8;
	}

	@Override
	protected int getCurrUserType() {
		return 1;
	}

	@Override
	protected void showTotalNumber(int totalNumber) {
		mCommentNumber = totalNumber;
		((MyActivityActivity) mActivity).setCommentNumber(totalNumber);
	}

	@Override
	protected boolean isMyCourseType() {
		return false;
	}

}
