/*
 * Lists services found by search, fetched through RequestFactory.searchServiceList in pages of 20
 * and shown by a SearchListServiceAdapter created on first use. A valid click opens
 * CourseDetailActivity when categoryParentId is 3, and otherwise calls the base class's
 * startServiceDetailActivity. Both routes receive the service id and image URL.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.service.adapter.AbsBaseAdapter;
import com.eltenex.service.adapter.SearchListServiceAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

abstract public class BaseSearchServiceListActivity extends BaseSearchListActivity {

	protected SearchListServiceAdapter mAdapter;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		super.onItemClick(adapterView, v, position, id);

		if (adapterView.getId() != 6) {
			return;
		}
		if (position >= 1 && position <= mAdapter.getCount()) {
			final ServiceInfo service = mAdapter.getItem(position - 1);

			// Only the target screen depends on the parent category; the id and image URL passed
			// along are the same either way.
			if (categoryParentId == 3) {
				Intent intent = new Intent(BaseSearchServiceListActivity.this, CourseDetailActivity.class);
				intent.putExtra("extra.service.id", service.id);
				intent.putExtra("extra.service.item.image.url", service.imageUrl);
				startActivity(intent);
			} else {
				startServiceDetailActivity(service.id, service.imageUrl);
			}
		}
	}
	
	@Override
	protected int getSearchType() {
		return 0;
	}

	@Override
	protected AbsBaseAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new SearchListServiceAdapter(this);
		}
		return mAdapter;
	}
	
	@Override
	protected void requestSearchList(boolean isRefresh) {
		// The empty check runs before equals is called on categoryName. Only the category named
		// 金币专区 forces the last argument to true, and every other name passes isMyClassShow.
		if (StringUtils.isEmpty(categoryName)) {
			httpRequest(RequestFactory.searchServiceList(keyword, city, district, business, categoryParentId, categoryId, categoryName,
					tags, orderType, longitude, latitude, distance, offset, 20, isMyClassShow), isRefresh);
		} else if (categoryName.equals("金币专区")) {
			httpRequest(RequestFactory.searchServiceList(keyword, city, district, business, categoryParentId, categoryId, categoryName,
					tags, orderType, longitude, latitude, distance, offset, 20, true), isRefresh);
		} else {
			httpRequest(RequestFactory.searchServiceList(keyword, city, district, business, categoryParentId, categoryId, categoryName,
					tags, orderType, longitude, latitude, distance, offset, 20, isMyClassShow), isRefresh);
		}
	}
}
