/*
 * Shows requirements in two tabs, seeking first and closed second, under a title with a back
 * button. When the launching intent's pubState extra is true, it first reads the published item's
 * id, type, title and money and opens the publish selection dialog. Only then are the tabs built,
 * and a boolean extra can select the second tab once initFragment has them.
 */
package com.eltenex.pkuie.ui.requirement;

import android.content.Intent;
import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class RequirementListActivity extends BaseFragmentTabActivity {

	/**
	 * Stays false unless the intent's pubState extra is true, and only in that case are the other
	 * pub fields read.
	 */
	private boolean pubState = false;
	private long pubId;
	private int pubType;
	private String pubTitle;
	private double pubMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.requirement_list_title);
		
		Intent intent = getIntent();
		if (intent != null) {
			pubState = intent.getBooleanExtra("pubState", false);
			if (pubState) {
				pubId = intent.getLongExtra("pubId", 0);
				pubType = intent.getIntExtra("pubType", 0);
				pubTitle = intent.getStringExtra("pubTitle");
				// The money arrives as a string extra and is parsed into a double here, before it
				// goes to the dialog.
				pubMoney = Double.parseDouble(intent.getStringExtra("pubMoney"));
				showPublishSelectDialog(pubId, pubType, pubTitle, pubMoney);
			}
		}
		
		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(R.string.requirement_seeking, SeekingRequirementFragment.class));
		tabFragments.add(new TabFragment(R.string.requirement_closed, ClosedRequirementFragment.class));
		initFragment(tabFragments);

		// Checked only after initFragment has received both tabs, because setSecondTabSelected
		// acts on the tabs built just above.
		if (intent != null && intent.getBooleanExtra("extra.second.page.selected", false)) {
			setSecondTabSelected();
		}
	}

}
