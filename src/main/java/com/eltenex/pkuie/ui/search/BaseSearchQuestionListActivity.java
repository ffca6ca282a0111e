/*
 * Lists question-type requirements found by search. getAdapter creates a
 * SearchListRequirementAdapter once, but calls isQuestionType and isQuestionList on it each time
 * it is asked for. Results come from RequestFactory.searchQuestionList in pages of 20. A valid
 * click sends a logged-out user to LoginActivity and a logged-in user to QuestionDetailActivityNew
 * with the requirement id.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.adapter.AbsBaseAdapter;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.RequestFactory;

abstract public class BaseSearchQuestionListActivity extends BaseSearchListActivity {

	protected SearchListRequirementAdapter mAdapter;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		super.onItemClick(adapterView, v, position, id);

		if (adapterView.getId() != 6) {
			return;
		}
		if (position >= 1 && position <= mAdapter.getCount()) {
			// LoginActivity is started without waiting for a result, so nothing reopens the tapped
			// question after login. The user has to tap it again.
			if (!isLogin()) {
				startActivity(new Intent(BaseSearchQuestionListActivity.this, LoginActivity.class));
				return;
			}
			final Requirement requirement = mAdapter.getItem(position - 1);

			Intent intent = new Intent(BaseSearchQuestionListActivity.this, QuestionDetailActivityNew.class);
			intent.putExtra("extra.requirement.id", requirement.id);
			startActivity(intent);
		}
	}

	@Override
	protected int getSearchType() {
		return 5;
	}

	@Override
	protected AbsBaseAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new SearchListRequirementAdapter(this);
		}

		// Both calls run on every getAdapter call, not just when the adapter is first created.
		mAdapter.isQuestionType();
		mAdapter.isQuestionList();
		return mAdapter;
	}

	@Override
	protected void requestSearchList(boolean isRefresh) {
		httpRequest(RequestFactory.searchQuestionList(keyword, city, district, business, categoryParentId, categoryId,
				categoryName, tags, orderType, longitude, latitude, 0, offset, 20,
				distance, isMyClassShow), isRefresh);
	}
}
