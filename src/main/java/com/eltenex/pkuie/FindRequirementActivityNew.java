/*
 * Shows a list of requirements fetched for a latitude and longitude. requestData sends the
 * home-page request, onHttpSuccess appends its requirements to the lazily created adapter and
 * reveals the content, and tapping a row opens that requirement's detail page.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.RequirementHomeData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class FindRequirementActivityNew extends BaseMarketActivity {
	private SearchListRequirementAdapter mRequirementAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addImageButtonTitleViewWithBack(R.string.requirement, 
				0, R.drawable.topbar_search_icon_selector, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindRequirementActivityNew.this, SearchActivity.class);
				// The search screen receives category parent id 2 under this key.
				intent.putExtra("extra.category.parent.id", 2);
				startActivity(intent);
			}
		});

		mListLabelTextView.setText(R.string.find_requirement_hot);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		Intent intent = new Intent();
		// Only clicks from the view with id listview open a detail page; the row position indexes
		// the same adapter that setViewData fills.
		switch (parent.getId()) {
		case R.id.listview:
			intent = new Intent(FindRequirementActivityNew.this, RequirementDetailActivity.class);
			intent.putExtra("extra.requirement.id", ((Requirement)mRequirementAdapter.getItem(position)).id);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void requestData(double lat, double lon) {
		httpRequest(RequestFactory.getWantHomePage(lat, lon));
	}
	
	@Override
	protected BaseAdapter getAdapter() {
		// Created once and reused, so setViewData and onItemClick work on the instance handed out
		// here; both rely on this having run first.
		if(mRequirementAdapter == null) mRequirementAdapter = new SearchListRequirementAdapter(this);
		return mRequirementAdapter;
	}
	
	private void setViewData(RequirementHomeData data) {
		// A null or empty list adds nothing, but the content view is still shown.
		if(data.requirements != null && !data.requirements.isEmpty())
			mRequirementAdapter.addDataAndNotify(data.requirements);
		
		showContentView();
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object obj) {
		super.onHttpSuccess(url, obj);
		switch (url) {
		case GET_WANT_HOME_PAGE:
			setViewData((RequirementHomeData)obj);
			break;

		default:
			break;
		}
	}

}
