/*
 * Reuses the inherited person list with no tabs, no nearby mode and the top button hidden, and
 * replaces its search with a visitor-list fetch.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.service.request.RequestFactory;

public class VisitorActivity extends BaseSearchPersonListActivity {

	@Override
	protected boolean showTitleTab() {
		return false;
	}

	@Override
	protected boolean isNear() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTopButton();
	}

	@Override
	protected void requestSearchList(boolean showLoading) {
		// Only offset is sent; the keyword and the filter fields play no part in this request.
		httpRequest(RequestFactory.getUserVisitorList(offset), showLoading);
	}

}
