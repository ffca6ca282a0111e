/*
 * Lists closed requirements, or questions when the session type is 5, and lets the user edit or
 * reopen an item. Editing opens EditRequirementActivity; on an OK result the name and price are
 * copied back and the item moves to the seeking fragment at tab index 0. Reopening asks for
 * confirmation, sends a request, and moves the item the same way if the response is true. The
 * shared mOperateRequirement field carries the chosen item from the user action to the later
 * callback.
 */
package com.eltenex.pkuie.ui.requirement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.pkuie.ui.publish.EditRequirementActivity;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;

public class ClosedRequirementFragment extends BaseRequirementFragment implements
		SearchListRequirementAdapter.OnRequirementReopenListener,SearchListRequirementAdapter.OnRequirementEditListener {

	/**
	 * Set by each edit or reopen action and read in later callbacks, so a second action before the
	 * first completes replaces it.
	 */
	private Requirement mOperateRequirement = null;
	/**
	 * Tags the edit launch so that onActivityResult reacts only to results from it.
	 */
	private static final int REQUESTCODE_EDIT = 0x100;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new SearchListRequirementAdapter(mActivity);
		// user type 5 works with questions instead of requirements
		if(mSession.getType != 5){
			// Edit controls are enabled only for sessions whose type is not 5.
			mAdapter.enableEdit();
		} else {
			mAdapter.isQuestionType();
		}
		mAdapter.setOnRequirementEditListener(this);
		mAdapter.setOnRequirementReopenListener(this);
		mListView.setAdapter(mAdapter);
		return layout;
	}
	
	@Override
	protected void getData(boolean isFirstTime) {
		if(mSession.getType != 5){
			// Both requests page by mOffset, and the question list also passes 0.
			httpRequest(RequestFactory.getFoundRequirementList(mOffset), isFirstTime);
		} else {
			httpRequest(RequestFactory.getSeekingQuestionList(mOffset, 0), isFirstTime);
		}
	}

	@Override
	public void onRequirementReopen(Requirement requirement) {
		mOperateRequirement = requirement;
		DialogUtils.showNoticeDialogNew(mActivity, R.string.service_operate_use_title, 
				getString(R.string.requirement_dialog_reopen_content), 
				R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {
					
					@Override
					public void onSubmitClick() {
						// Reads the field at click time rather than the method parameter, so it
						// uses whichever item was chosen most recently.
						httpRequest(RequestFactory.operateReopen(mOperateRequirement.id), R.string.request_reopen);
					}
					
					@Override
					public void onCancelClick() {
						
					}
		});
	}
	
	@Override
	public void onRequirementEdit(Requirement requirement) {
		mOperateRequirement = requirement;
		Intent intent = new Intent(mActivity, EditRequirementActivity.class);
		intent.putExtra("extra.requirement", requirement);
		intent.putExtra("extra.editable", true);
		startActivityForResult(intent, REQUESTCODE_EDIT);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_EDIT && resultCode == Activity.RESULT_OK) {
			Requirement req = (Requirement) data.getSerializableExtra("extra.requirement");
			
			// Only name and price are copied, so the held instance keeps its other fields and
			// identity.
			mOperateRequirement.name = req.name;
			mOperateRequirement.price = req.price;
			
			// The item is removed first and then has its status set to 0. The cast below assumes
			// fragment 0 is a SeekingRequirementFragment.
			mAdapter.removeDataAndNotify(mOperateRequirement);
			mOperateRequirement.status = 0;
			final SeekingRequirementFragment seeking = (SeekingRequirementFragment) 
					((BaseFragmentTabActivity) mActivity).getFragment(0);
			seeking.mAdapter.addDataAndNotify(mOperateRequirement);
		}
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object response) {
		super.onHttpSuccess(url, response);
		boolean success;
		switch (url) {
		case REOPEN_REQUIREMENT:
			// Only a true response moves the item. A false one leaves both lists unchanged.
			success = (Boolean) response;
			if (success) {
				mOperateRequirement.status = 0;
				removeRequirementAndNotify(mOperateRequirement);
				final SeekingRequirementFragment seeking = (SeekingRequirementFragment) 
						((BaseFragmentTabActivity) mActivity).getFragment(0);
				// Unlike the edit path, this uses the fragments' helper methods rather than their
				// adapters.
				seeking.addRequirementAndNotify(mOperateRequirement);
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
