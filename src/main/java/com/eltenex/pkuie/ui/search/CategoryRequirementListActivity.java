/*
 * Lists requirements reached by category, titled 需求. It is not limited to nearby, has no title
 * tab, and reports itself to the base class as a category search.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

public class CategoryRequirementListActivity extends BaseSearchRequirementListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMiddleText("需求");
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
	protected boolean isCategorySearch() {
		return true;
	}

}
