/*
 * Lists FuningInfo results under the title 融资, limited to nearby and without a title tab.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

public class FuningListActivity extends BaseSearchFuningListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMiddleText("融资");
	}

	@Override
	protected boolean isNear() {
		return true;
	}

	@Override
	protected boolean showTitleTab() {
		return false;
	}
}
