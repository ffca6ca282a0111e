/*
 * Lists people for one category, not limited to nearby and without a title tab. The category
 * button reads the "all" string followed by the category name.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.pkuie.R;

public class CategoryPersonListActivity extends BaseSearchPersonListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCategoryButton(getString(R.string.all) + categoryName);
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
