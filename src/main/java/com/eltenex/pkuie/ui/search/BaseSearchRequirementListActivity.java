/*
 * Lists requirements found by search, shown by a SearchListRequirementAdapter created on first
 * use. requestSearchList fetches pages of 20 through RequestFactory.searchRequirementList, using
 * the inherited keyword, area, category, tag, order, location and distance filters. A valid click
 * opens RequirementDetailActivity with the requirement id, without any login check.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.service.adapter.AbsBaseAdapter;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.request.RequestFactory;

public abstract class BaseSearchRequirementListActivity extends BaseSearchListActivity {

	protected SearchListRequirementAdapter mAdapter;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		super.onItemClick(adapterView, v, position, id);

		if (adapterView.getId() != 6) {
			return;
		}
		// Position 0 is skipped and position n maps to item n - 1. With 3 items, only positions 1
		// to 3 open a detail screen.
		if (position >= 1 && position <= mAdapter.getCount()) {
			final Requirement requirement = mAdapter.getItem(position - 1);

			Intent intent = new Intent(BaseSearchRequirementListActivity.this, RequirementDetailActivity.class);
			intent.putExtra("extra.requirement.id", requirement.id);
			startActivity(intent);
		}
	}

	@Override
	protected int getSearchType() {
		return 2;
	}

	@Override
	protected AbsBaseAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new SearchListRequirementAdapter(this);
		}
		return mAdapter;
	}

	@Override
	protected void requestSearchList(boolean isRefresh) {
		httpRequest(
				RequestFactory.searchRequirementList(keyword, city, district, business, categoryParentId, categoryId,
						categoryName, tags, orderType, longitude, latitude, distance, offset, 20,
						isMyClassShow), isRefresh);
	}
}
