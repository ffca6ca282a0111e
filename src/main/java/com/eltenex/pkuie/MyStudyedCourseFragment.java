/*
 * Lists the courses the user has studied, page by page, and lets each item be commented on. The
 * host activity is told when to show or hide its add-course button. Each resume either sends a
 * logged-out user to login or reloads the list.
 */
package com.eltenex.pkuie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.user.BaseCommentFragment;
import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

public class MyStudyedCourseFragment extends BaseCommentFragment {
	private BaseStatusFragment.ShowAddCourseButtonListener mAddCourseButtonListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ShowAddCourseButtonListener, or this cast throws
		// ClassCastException.
		mAddCourseButtonListener = (BaseStatusFragment.ShowAddCourseButtonListener) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Registering this fragment as the adapter's comment listener routes comment taps to
		// onServiceStatusItemComment.
		mAdapter = new ServiceStatusListAdapter(mActivity, ServiceStatusListAdapter.TYPE_PUBLISHED_SOLD, true, true);
		mAdapter.setOnServiceStatusItemCommentListener(this);
		mListView.setAdapter(mAdapter);
		
		return rootView;
	}
	
	@Override
	protected void getData(boolean showLoading) {
		// Requests pages of 20 starting at mOffset.
		httpRequest(RequestFactory.getNewMyCourseListData(mOffset, 20), showLoading);
	}
	
	@Override
	public void onServiceStatusItemComment(ServiceInfo serviceInfo) {
		// Request code 1 identifies the result coming back from this comment screen.
		satrtCommentActivityForResult(serviceInfo, 1);
	}
	
	@Override
	protected void onCommentSuccess(ServiceInfo serviceInfo) {
		// Marks the commented item locally with status 12 and redraws the list without fetching it
		// again.
		serviceInfo.status = 12;
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getCurrUserType() {
		return 1;
	}
	
	@Override
	protected boolean isGetDataOnCreate() {
		return true;
	}
	
	@Override
	protected boolean isMyCourseType() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		hideNoCourseView();

		// When not logged in, opens login instead of requesting data; otherwise reloads from the
		// current offset with a loading indicator.
		if (!Session.getInstance().isLogin()){
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(intent);
		}else {
			httpRequest(RequestFactory.getNewMyCourseListData(mOffset, 20), true);
		}

	}

	@Override
	protected void showAddCourseButton(boolean show) {
		// The host is told first, then the base class updates its own view.
		if (mAddCourseButtonListener != null) {
			mAddCourseButtonListener.addCourseButton(show);
		}
		super.showAddCourseButton(show);
	}
}
