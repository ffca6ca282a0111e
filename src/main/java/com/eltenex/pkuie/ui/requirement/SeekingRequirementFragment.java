/*
 * Lists the user's open requirements, or questions when the session type is 5, and lets each one
 * be edited or closed. Editing opens an edit activity, and an OK result clears the list and
 * reloads it from offset zero. Closing asks for confirmation, then sends a find-requirement
 * request. On a true response the item gets status 2, leaves this list and is added to the
 * fragment at tab index 1 of the host activity. mOperateRequirement carries the chosen item from
 * the user action to these later callbacks.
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

public class SeekingRequirementFragment extends BaseRequirementFragment implements SearchListRequirementAdapter.OnRequirementEditListener, SearchListRequirementAdapter.OnRequirementCloseListener {

    /**
     * Equals 256 and is matched in onActivityResult to recognise results from the edit activity.
     */
    private static final int REQUESTCODE_EDIT = 16 * 16;
    /**
     * Overwritten by each edit or close action, so the dialog and the HTTP callback act on
     * whichever item was chosen most recently.
     */
    private Requirement mOperateRequirement = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mAdapter = new SearchListRequirementAdapter(mActivity);
        // Session type 5 puts the adapter into question mode and leaves editing off; every other
        // type enables editing.
        if (mSession.getType == 5) {
            mAdapter.isQuestionType();
        } else {
            mAdapter.enableEdit();
        }
        mAdapter.setOnRequirementEditListener(this);
        mAdapter.setOnRequirementCloseListener(this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void getData(boolean isDisplayLoadingDialog) {
        // mOffset selects the page, so each call fetches the page after the items already loaded.
        if (mSession.getType == 5){
            httpRequest(RequestFactory.getSeekingQuestionList(mOffset, 1),
                    isDisplayLoadingDialog);
        } else {
            httpRequest(RequestFactory.getSeekingRequirementList(mOffset),
                    isDisplayLoadingDialog);
        }
    }

    @Override
    public void onRequirementEdit(Requirement requirement) {
        mOperateRequirement = requirement;
        Intent intent = new Intent(mActivity, EditRequirementActivity.class);
        // Sets the shared session's publish type to 2 before the edit activity starts.
        mSession.getPublishType=2;
        intent.putExtra("extra.requirement", requirement);
        intent.putExtra("extra.editable", true);
        intent.putExtra("publishQuestionFlag", true);
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    @Override
    public void onRequirementClose(Requirement requirement) {
        mOperateRequirement = requirement;
        DialogUtils.showNoticeDialogNew(mActivity, R.string.service_operate_use_title,
                getString(R.string.requirement_dialog_find_content),
                R.string.cancel, R.string.ok, 0, new DialogUtils.OnDialogButtonClickListener() {

                    @Override
                    public void onSubmitClick() {
                        // Reads the id when the user confirms, not when the dialog opens.
                        httpRequest(RequestFactory.findRequirement(mOperateRequirement.id), R.string.request_close);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        super.onHttpSuccess(url, data);
        switch (url) {
        case FIND_REQUIREMENT:
            // The response for this URL is expected to be a Boolean; any other type throws
            // ClassCastException here.
            boolean result = (Boolean) data;
            if (result) {
                // Move the requirement over to the closed tab
                mOperateRequirement.status = 2;
                removeRequirementAndNotify(mOperateRequirement);
                // Assumes the host is a BaseFragmentTabActivity whose fragment at index 1 is a
                // ClosedRequirementFragment; otherwise the casts throw.
                ClosedRequirementFragment closedRequirementFragment = (ClosedRequirementFragment) ((BaseFragmentTabActivity) mActivity)
                        .getFragment(1);
                closedRequirementFragment.addRequirementAndNotify(mOperateRequirement);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_EDIT && resultCode == Activity.RESULT_OK) {
            // Clearing the list and resetting the offset to zero makes the reload replace the old
            // items instead of appending to them.
            mAdapter.clearDataAndNotify();
            mOffset = 0;
            getData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
