/*
 * Shows the inherited service list with no tabs and no nearby mode, and picks the title in this
 * order: mPKUIETitle if it is non-empty. Otherwise, for a non-empty keyword, it uses a fixed text
 * for one literal keyword, then a string for categoryParentId 3, 1 or 4, else the keyword itself.
 * If there is no keyword, it uses the service string.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;

public class ServiceSearchListActivity extends BaseSearchServiceListActivity {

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
		if (!StringUtils.isEmpty(mPKUIETitle)) {
			setTitleMiddleText(mPKUIETitle);
		} else if (!StringUtils.isEmpty(keyword)) {
			// This exact keyword match is checked before any category id, so it decides the title
			// whatever categoryParentId is.
			if (keyword.equals("创业宝")) {
				setTitleMiddleText("课程");
			} else if (categoryParentId == 3) {
				setTitleMiddleText(getString(R.string.course));
			} else if (categoryParentId == 1) {
				setTitleMiddleText(getString(R.string.service));
			} else if (categoryParentId == 4) {
				setTitleMiddleText(getString(R.string.activity));
			} else {
				setTitleMiddleText(keyword);
			}

		} else
			setTitleMiddleText(R.string.service);
	}

}
