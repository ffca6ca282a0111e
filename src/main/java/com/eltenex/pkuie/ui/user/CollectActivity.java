/*
 * Shows the user's collections in two tabs, services first and requirements second. The tab list
 * must be given to initFragment before the optional "extra.second.page.selected" flag can switch
 * to the second tab.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseFragmentTabActivity {
	private List<TabFragment> tabFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.user_collect_title);
		tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(R.string.user_collect_service,CollectServiceFragment.class));
		tabFragments.add(new TabFragment(R.string.user_collect_requirement,CollectRequirementFragment.class));
		initFragment(tabFragments);
		Intent intent = getIntent();
		if (intent != null) {
			// The default is false, so the first tab stays selected when the extra is absent.
			if (intent.getBooleanExtra("extra.second.page.selected", false)) {
				setSecondTabSelected();
			}
		}
	}
	
}
