/*
 * Sets up the inherited person search list as a single screen with no title tabs and no nearby
 * mode, disables the category selector, and uses mPKUIETitle as the title when it is non-empty,
 * otherwise the person-search string.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;

public class PersonSearchListActivity extends BaseSearchPersonListActivity {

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
		mCategoryTextView.setEnabled(false);

		if (!StringUtils.isEmpty(mPKUIETitle)) {
			setTitleMiddleText(mPKUIETitle);
		} else
			setTitleMiddleText(R.string.search_person_text);
	}
}
