/*
 * Lists users found by search, fetched through RequestFactory.searchUserList in pages of 20 and
 * shown by a SearchListPersonAdapter created on first use. A click opens UserDetailActivity at
 * once when logged in. Otherwise the clicked user is kept, LoginActivity is started for a result,
 * and onActivityResult opens that kept user's detail once login returns RESULT_OK.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.adapter.AbsBaseAdapter;
import com.eltenex.service.adapter.SearchListPersonAdapter;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;

public abstract class BaseSearchPersonListActivity extends BaseSearchListActivity implements Constants {

	/**
	 * Request code used to start LoginActivity in onItemClick and matched again in
	 * onActivityResult.
	 */
	private static final int REQUESTCODE_LOGIN = 0x5001;
	private SearchListPersonAdapter mAdapter = null;
	/**
	 * Holds the last clicked user across the login activity, so its detail can still be opened
	 * when login returns.
	 */
	private User user = null;
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_OK, such as a cancelled login, opens nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_LOGIN:
				intent = new Intent(this, UserDetailActivity.class);
				intent.putExtra("extra.user.info", user);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		super.onItemClick(adapterView, v, position, id);

		if (adapterView.getId() != 6) {
			return;
		}
		if (position >= 1 && position <= mAdapter.getCount()) {
			// Stored before the login check, because the login path reads it later in
			// onActivityResult.
			user = mAdapter.getItem(position - 1);
			if (isLogin()) {
				Intent intent = new Intent(BaseSearchPersonListActivity.this, UserDetailActivity.class);
				intent.putExtra("extra.user.info", user);
				startActivity(intent);
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN);
			}
		}

	}

	@Override
	protected int getSearchType() {
		return 1;
	}

	@Override
	protected AbsBaseAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new SearchListPersonAdapter(this);
		}
		return mAdapter;
	}

	@Override
	protected void requestSearchList(boolean isRefresh) {

		// Each call asks for 20 rows starting at offset, with the inherited filters passed through
		// unchanged.
		httpRequest(RequestFactory.searchUserList(keyword, hasTicketType, city, district, business, categoryName, null,
				orderType, longitude, latitude, distance, offset, 20,type,isTeacherValidated,isMyClassShow,isGroup), isRefresh);
	}
}
