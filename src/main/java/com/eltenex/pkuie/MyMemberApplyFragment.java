/*
 * Lists pending membership applications for the user's project and lets each one be accepted or
 * rejected. The right button sends apply status 1 and the left button sends status 2 for the
 * user's projectApplyId. When the base class reports success through applyOperationResult, the
 * list is requested again. The application count is passed on to the host MyProjectActivity.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.pkuie.ui.base.BaseProjectMemberFragment;
import com.eltenex.service.adapter.ProjectMemberListAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;

public class MyMemberApplyFragment extends BaseProjectMemberFragment implements ProjectMemberListAdapter.LeftButtonListener, ProjectMemberListAdapter.RightButtonListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Type 2, with both button listeners set; MyMemberFragment uses type 1 and sets only the
		// right listener.
		mAdapter = new ProjectMemberListAdapter(mActivity, 2);
		mAdapter.setLeftButtonListener(this);
		mAdapter.setRightButtonListener(this);
		mListView.setAdapter(mAdapter);
		
		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		LocationInfo location = (mActivity).getSession().mLocation;
		if (location != null) {
			double latitude = location.latitude;
			double longitude = location.longitude;

		}		
		httpRequest(RequestFactory.getMyMemberApplyList(mOffset, 20), showLoading);
	}

	@Override
	public void onRightUserInfoItem(User user) {
		//接受
		httpRequest(RequestFactory.getProjectApplyStatus(user.projectApplyId, 1), true);
	}

	@Override
	public void onLeftUserInfoItem(User user) {
		//拒绝
		httpRequest(RequestFactory.getProjectApplyStatus(user.projectApplyId, 2), true);
	}
	
	@Override
	protected void showApplyTotalNumber(int count) {
		// The base handling runs first, then the host badge gets the same count.
		super.showApplyTotalNumber(count);

		((MyProjectActivity)(mActivity)).setApplyNumber(count);
	}
	@Override
	public void applyOperationResult(boolean flag) {
		 // A failed accept or reject leaves the list as it is.
		 if(flag){
			//接受或拒绝成功后，刷新页面
			 httpRequest(RequestFactory.getMyMemberApplyList(mOffset, 20), true);
		 }
		
	}
	
	
}
