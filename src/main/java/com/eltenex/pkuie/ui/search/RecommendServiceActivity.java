/*
 * Shows the inherited service list as a recommended-services screen with a fixed title. The second
 * title button and the top button are hidden, there are no tabs and no nearby mode, and each
 * request is built from location and offset.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.service.request.RequestFactory;

public class RecommendServiceActivity extends BaseSearchServiceListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMiddleText(R.string.recommend_service);
		hideTitleRightSecondButton();
		hideTopButton();
	}

	@Override
	protected boolean showTitleTab() {
		return false;
	}

	@Override
	protected boolean isNear() {
		return false;
	}

	@Override
	protected void requestSearchList(boolean showLoading) {
		// longitude, latitude and offset come from inherited fields; no keyword, category or tags
		// are sent.
		httpRequest(RequestFactory.getRecommendService(longitude, latitude, offset), showLoading);
	}
}
