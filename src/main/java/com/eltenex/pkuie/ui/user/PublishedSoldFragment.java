/*
 * Lists the user's published services that have sold, loading pages of 20 as soon as it is
 * created, and lets the seller write a comment on each one. A successful comment sets the item's
 * status to 12 and redraws the list in place, with no new request.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.service.adapter.ServiceStatusListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

public class PublishedSoldFragment extends BaseCommentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// A non-zero getType is passed on to the adapter; zero uses the two-argument constructor.
		if(getType!=0){			
			mAdapter = new ServiceStatusListAdapter(mActivity,ServiceStatusListAdapter.TYPE_PUBLISHED_SOLD,getType);
		}else{
			mAdapter = new ServiceStatusListAdapter(mActivity,ServiceStatusListAdapter.TYPE_PUBLISHED_SOLD);
		}
		mAdapter.setOnServiceStatusItemCommentListener(this);
		mListView.setAdapter(mAdapter);
		return view;
	}
	
	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getMyServiceSoldList(mOffset, 20), showLoading);
	}
	
	@Override
	public void onServiceStatusItemComment(ServiceInfo serviceInfo) {
		// The 2 passed here is the same value that getCurrUserType returns for this fragment.
		satrtCommentActivityForResult(serviceInfo, 2);
	}
	
	@Override
	protected void onCommentSuccess(ServiceInfo serviceInfo) {
		serviceInfo.status = 12;
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getCurrUserType() {
		return 2;
	}
	
	@Override
    protected boolean isMyCourseType() {
    	return false;
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected boolean isGetDataOnCreate() {
		return true;
	}
}
