/*
 * Lists the members of the user's project and lets the user remove one after a confirm dialog.
 * Confirming sends removeRelationShip for that member's projectApplyId. The base class reports the
 * outcome through removeRelationShipOperation, and on success the list is reloaded without a
 * loading indicator.
 */
package com.eltenex.pkuie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.ui.base.BaseProjectMemberFragment;
import com.eltenex.service.adapter.ProjectMemberListAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.utils.DialogUtils;

public class MyMemberFragment extends BaseProjectMemberFragment implements ProjectMemberListAdapter.RightButtonListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Type 1 with only a right-button listener; the apply list uses type 2 and both listeners.
		mAdapter = new ProjectMemberListAdapter(mActivity, 1);
		mAdapter.setRightButtonListener(this);
		mListView.setAdapter(mAdapter);
		
		return view;
	}

	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getMyMemberList(mOffset, 20), showLoading);
	}

	@Override
	public void onRightUserInfoItem(final User user) {
		DialogUtils.showNoticeDialogNew(mActivity, R.string.service_operate_use_title,
			getString(R.string.new_my_member_exit_group_tip), R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {

			@Override
			public void onSubmitClick() {
				// Only the submit button sends the request; cancel does nothing.
				httpRequest(RequestFactory.removeRelationShip(user.projectApplyId), true);
			}

			@Override
			public void onCancelClick() {

			}
		});
	}
	
	
	  public void removeRelationShipOperation(boolean flag){
		   super.removeRelationShipOperation(flag);
		   if(flag){
			   // Reloads with showLoading false, from the current mOffset.
			   httpRequest(RequestFactory.getMyMemberList(mOffset, 20), false);
		   }
	   }
	
}
