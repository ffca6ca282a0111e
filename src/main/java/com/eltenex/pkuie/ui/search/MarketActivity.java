/*
 * Lists services with the base search behaviour, not limited to nearby and without a title tab.
 * onCreate adds nothing beyond the base setup.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

public class MarketActivity extends BaseSearchServiceListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
