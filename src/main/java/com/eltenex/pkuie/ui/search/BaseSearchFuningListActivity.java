/*
 * Lists FuningInfo search results. getAdapter creates one SearchListFuningAdapter on first call
 * and then reuses it. requestSearchList asks RequestFactory for a page of 20 rows from offset,
 * using the inherited distance, category, order and location fields. A valid click opens
 * FuningDetailActivity with the item's id.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eltenex.pkuie.FuningDetailActivity;
import com.eltenex.service.adapter.AbsBaseAdapter;
import com.eltenex.service.adapter.SearchListFuningAdapter;
import com.eltenex.service.bean.FuningInfo;
import com.eltenex.service.request.RequestFactory;

public abstract class BaseSearchFuningListActivity extends BaseFuningListActivity {

	protected SearchListFuningAdapter mAdapter;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		super.onItemClick(adapterView, v, position, id);

		// Clicks coming from any adapter view whose id is not 6 are ignored here, after the base
		// class has handled them.
		if (adapterView.getId() != 6) {
			return;
		}
		// Position 0 is skipped and position n maps to adapter item n - 1. With 5 items, positions
		// 1 to 5 open items 0 to 4, and position 6 does nothing.
		if (position >= 1 && position <= mAdapter.getCount()) {
			final FuningInfo funing = mAdapter.getItem(position - 1);

			Intent intent = new Intent(BaseSearchFuningListActivity.this, FuningDetailActivity.class);
			intent.putExtra("extra.service.id", funing.id);
			startActivity(intent);
		}
	}
	
	@Override
	protected int getSearchType() {
		return 8;
	}

	@Override
	protected AbsBaseAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new SearchListFuningAdapter(this);
		}
		return mAdapter;
	}
	
	@Override
	protected void requestSearchList(boolean isRefresh) {
		httpRequest(RequestFactory.searchFuningList(distance, categoryParentId, categoryId, categoryName, orderType, longitude, latitude, offset,
				20, isMyClassShow), isRefresh);
	}
}
