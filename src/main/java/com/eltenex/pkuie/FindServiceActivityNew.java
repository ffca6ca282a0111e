/*
 * Shows a list of services near a location. requestData asks for the service home page at a
 * latitude and longitude, and onHttpSuccess passes a GET_SERVICE_HOME_PAGE result to setViewData,
 * which fills the adapter. Tapping a row opens the service detail screen with that service's id
 * and image URL. The title bar's search button opens the search screen.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.service.adapter.SearchListServiceAdapter;
import com.eltenex.service.bean.ServiceHomeData;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class FindServiceActivityNew extends BaseMarketActivity{

	private SearchListServiceAdapter mServiceAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonTitleViewWithBack(R.string.service,
				0, R.drawable.topbar_search_icon_selector, null, null, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FindServiceActivityNew.this, SearchActivity.class);
						intent.putExtra("extra.category.parent.id", 1);
						startActivity(intent);
					}
				});
		mListLabelTextView.setText(R.string.find_service_hot);
		

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		super.onItemClick(adapterView, view, position, id);
		Intent intent = new Intent();
		// Only clicks from R.id.listview open a detail screen; other lists get only the superclass
		// handling.
		switch(adapterView.getId()) {
		case R.id.listview:
			ServiceInfo service = mServiceAdapter.getItem(position);
			intent.setClass(this, ServiceDetailActivity.class);
			intent.putExtra("extra.service.id", service.id);
			intent.putExtra("extra.service.item.image.url", service.imageUrl);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void requestData(double latitude, double longitude) {
		httpRequest(RequestFactory.getServiceHomePage(
				latitude, longitude));
	}

	@Override
	protected BaseAdapter getAdapter() {
		// mServiceAdapter is assigned only here, so setViewData and onItemClick read the instance
		// this creates, and later calls return that same instance.
		if(mServiceAdapter==null) {
			mServiceAdapter = new SearchListServiceAdapter(this);
		}
		return mServiceAdapter;
	}
	
	
	private void setViewData(ServiceHomeData data) {
		// A null or empty service list leaves the adapter unchanged, but the content view is still
		// shown.
		if(data.services != null && !data.services.isEmpty()){
			mServiceAdapter.addDataAndNotify(data.services);
		}
		showContentView();
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		super.onHttpSuccess(url, data);
		// Results for any other URL are left to the superclass call above.
		switch (url) {
		case GET_SERVICE_HOME_PAGE:
			setViewData((ServiceHomeData)data);
			break;
		}
	}

}
