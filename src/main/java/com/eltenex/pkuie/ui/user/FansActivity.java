/*
 * Fills the shared relation-list screen with the user's fans. List requests page by mMainOffset
 * and searches by mSearchOffset, and both adapters are built in mode 2. Following or unfollowing a
 * fan only updates that user's status in place, and the row stays in the list.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.service.adapter.RelationAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;

public class FansActivity extends BaseRelationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.user_fans_title);
	}
	
	@Override
	protected void onFollowCanceled(RelationAdapter adapter, User userInfo) {
		handleFollowChanged(adapter, userInfo);
	}

	@Override
	protected void onFollowAdded(RelationAdapter adapter, User userInfo) {
		handleFollowChanged(adapter, userInfo);
	}
	
	private void handleFollowChanged(RelationAdapter adapter, User userInfo) {
		adapter.updateUserStatus(userInfo);
	}

	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getFansList(mMainOffset), showLoading);
	}

	@Override
	protected void searchData(boolean showLoading, String keyword) {
		// A search that shows loading uses the request_search message; otherwise the request is
		// sent with the boolean overload set to false.
		if (showLoading) {
			httpRequest(RequestFactory.searchFans(mSearchOffset, keyword),
					R.string.request_search);
		} else {
			httpRequest(RequestFactory.searchFans(mSearchOffset, keyword),
					false);
		}
	}

	@Override
	protected boolean showTopTip() {
		return false;
	}

	@Override
	protected void initAdapter() {
		// The main and search adapters are kept separate, so search results do not replace the
		// main list's rows.
		mMainAdapter = new RelationAdapter(this, 2);
		mSearchAdapter = new RelationAdapter(this,2);
	}

	@Override
	protected int getEditHintTextResId() {
		return R.string.fans_select_fast;
	}

}
