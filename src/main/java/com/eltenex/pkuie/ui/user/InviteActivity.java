/*
 * Fills the shared relation-list screen with the user's invite list, using adapter mode 1 for both
 * adapters. Of the three relation screens here it is the only one that turns on the top tip, and
 * its title button opens a share window.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.View;

import com.eltenex.pkuie.R;
import com.eltenex.service.adapter.RelationAdapter;
import com.eltenex.service.request.RequestFactory;

public class InviteActivity extends BaseRelationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonTitleViewWithBack(R.string.user_invite,
				R.string.user_invite_friend, new View.OnClickListener() {
					public void onClick(View v) {
						// Closes the soft keyboard before the share window is shown.
						hideSoftInput();
						showShareWindow(102, -1L,
								getString(R.string.app_name), null, null, 0.0);
					}
				});
	}

	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getInviteList(mMainOffset), showLoading);
	}

	@Override
	protected void searchData(boolean showLoading, String keyword) {
		if (showLoading) {
			// The keyword search pages by mSearchOffset, which is separate from the main list's
			// offset.
			httpRequest(RequestFactory.searchInvite(mSearchOffset, keyword),
					R.string.request_search);
		} else {
			httpRequest(RequestFactory.searchInvite(mSearchOffset, keyword),
					false);
		}
	}

	@Override
	protected boolean showTopTip() {
		return true;
	}

	@Override
	protected void initAdapter() {
		mMainAdapter = new RelationAdapter(this, 1);
		mSearchAdapter = new RelationAdapter(this,1);
	}

	@Override
	protected int getEditHintTextResId() {
		return R.string.invite_select_fast;
	}

}
