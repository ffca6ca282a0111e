/*
 * Lists people from RequestFactory.getHotUserList instead of the base search request, and hides
 * the top button.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.service.request.RequestFactory;

/**
 * 热门达人
 */
public class HotPersonActivity extends BaseSearchPersonListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTopButton();
	}

	@Override
	protected void requestSearchList(boolean isRefresh) {
		// Only longitude, latitude and offset are sent, so the inherited keyword, category and
		// distance filters play no part in this list.
		httpRequest(RequestFactory.getHotUserList(longitude, latitude, offset), isRefresh);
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
