/*
 * Lists requirements limited to nearby results, without a title tab. The title comes from the
 * extra.around.title intent extra and falls back to the around-requirement string when that extra
 * is empty.
 */
package com.eltenex.pkuie.ui.search;

import android.os.Bundle;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;

public class NearRequirementActivity extends BaseSearchRequirementListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String aroundTitle = getIntent().getStringExtra("extra.around.title");
		if (!StringUtils.isEmpty(aroundTitle)) {
			setTitleMiddleText(aroundTitle);
		} else {
			setTitleMiddleText(R.string.around_requirement);
		}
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
