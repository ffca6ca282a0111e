/*
 * Sets up the inherited requirement list with no title tabs and no nearby mode, and uses
 * mPKUIETitle as the title when it is non-empty, otherwise the requirement-search string.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;

public class RequirementSearchListActivity extends BaseSearchRequirementListActivity {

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
		} else
			setTitleMiddleText(R.string.search_requirement_text);
	}
}
