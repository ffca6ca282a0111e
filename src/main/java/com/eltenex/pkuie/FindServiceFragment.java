/*
 * Shows a list of services loaded by a home-page request built from a latitude and longitude. A
 * successful response adds its services to a lazily created adapter and then shows the content
 * view. Tapping a row in the list view opens the service detail screen with that service's id and
 * image URL.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.service.adapter.SearchListServiceAdapter;
import com.eltenex.service.bean.ServiceHomeData;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class FindServiceFragment extends BaseMarketFragment {

	private SearchListServiceAdapter mServiceAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mListLabelTextView.setText(R.string.find_service_hot);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		super.onItemClick(adapter, view, position, id);
		Intent intent = new Intent();
		// Only clicks from the list view open details. Other adapter views get only the base class
		// handling.
		switch (adapter.getId()) {
		case R.id.listview: {
			ServiceInfo info = mServiceAdapter.getItem(position);
			intent.setClass(mActivity, ServiceDetailActivity.class);
			intent.putExtra("extra.service.id", info.id);
			intent.putExtra("extra.service.item.image.url", info.imageUrl);
			startActivity(intent);
		}
			break;
		}
	}

	@Override
	protected void requestData(double latitude, double longitude) {
		httpRequest(RequestFactory.getServiceHomePage(latitude, longitude));
	}
	
	@Override
	protected BaseAdapter getAdapter() {
		// Created once and reused. setViewData and onItemClick depend on this call having run
		// first, since the field stays null until then.
		if (mServiceAdapter == null) {
			mServiceAdapter = new SearchListServiceAdapter(mActivity);
		}
		return mServiceAdapter;
	}
	
	private void setViewData(ServiceHomeData data) {
		// A null or empty list adds nothing, but the content view is still shown.
		if (data.services != null && !data.services.isEmpty()) {
			mServiceAdapter.addDataAndNotify(data.services);
		}
		showContentView();
	}
	

	@Override
	protected void onHttpSuccess(URL httpurl, Object img) {
		// Other URLs are ignored. The cast assumes the home-page response object is always
		// ServiceHomeData.
		switch (httpurl) {
		case GET_SERVICE_HOME_PAGE:
			setViewData((ServiceHomeData)img);
			break;
		}
	}

}
