/*
 * Lists matching requirements under the search-requirement title, with the title's second right
 * button and the top button hidden.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.service.request.RequestFactory;

/**
 * 匹配需求
 */
public class MatchedRequirementListActivity extends BaseSearchRequirementListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMiddleText(R.string.search_requirement_text);
		hideTitleRightSecondButton();
		hideTopButton();
	}

	@Override
	protected boolean isNear() {
		return false;
	}

	@Override
	protected boolean showTitleTab() {
		return false;
	}

	@Override
	protected void requestSearchList(boolean isRefresh) {
		// Only keyword, category name, tags, location and offset are sent. httpRequest is called
		// here without the isRefresh flag.
		httpRequest(RequestFactory.getMatchRequirementList(keyword, categoryName, tags, longitude, latitude, offset));
	}
}
