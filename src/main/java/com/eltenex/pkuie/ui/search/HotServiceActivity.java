/*
 * Lists services from RequestFactory.getHotServiceList instead of the base search request, and
 * hides the top button.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.service.request.RequestFactory;

public class HotServiceActivity extends BaseSearchServiceListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTopButton();
	}

	@Override
	protected void requestSearchList(boolean isRefresh) {
		// Only longitude, latitude and offset are sent, so the inherited keyword, category and
		// distance filters are not used here.
		httpRequest(RequestFactory.getHotServiceList(longitude, latitude, offset), isRefresh);
	}

	@Override
	protected boolean isNear() {
		return false;
	}

	@Override
	protected boolean showTitleTab() {
		return false;
	}
}
