/*
 * Fills the shared relation-list screen with the users this user follows, using adapter mode 3 and
 * separate offsets for list and search requests. Unlike the fans screen, cancelling a follow
 * removes the user from the list and shows the no-data view once the list is empty.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.service.adapter.RelationAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;

public class FollowActivity extends BaseRelationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.user_follow_title);
	}
	
	@Override
	protected void onFollowCanceled(final RelationAdapter adapter, User userInfo) {
		adapter.deleteUser(userInfo);
		// The empty check is posted to the list view's queue, so it runs after the current event
		// finishes; when the last user has been deleted, the no-data view replaces the empty list.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				if (adapter.getCount() == 0) {
					showNoDataView();
				}
			}
		});
	}

	@Override
	protected void getData(boolean showLoading) {
		httpRequest(RequestFactory.getFollowList(mMainOffset), showLoading);
	}

	@Override
	protected void searchData(boolean showLoading, String keyword) {
		// With showLoading set, the request shows the request_search message; otherwise it runs
		// with the boolean flag false.
		if (showLoading) {
			httpRequest(RequestFactory.searchFollow(mSearchOffset, keyword),
					R.string.request_search);
		} else {
			httpRequest(RequestFactory.searchFollow(mSearchOffset, keyword),
					false);
		}
	}

	@Override
	protected boolean showTopTip() {
		return false;
	}

	@Override
	protected void initAdapter() {
		mMainAdapter = new RelationAdapter(this, 3);
		mSearchAdapter = new RelationAdapter(this,3);
	}

	@Override
	protected int getEditHintTextResId() {
		return R.string.follow_select_fast;
	}

}
