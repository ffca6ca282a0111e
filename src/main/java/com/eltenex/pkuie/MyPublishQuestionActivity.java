/*
 * Lists the user's published questions in two tabs, unanswered then answered, reusing the seeking
 * and closed requirement fragments.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;

import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.pkuie.ui.requirement.ClosedRequirementFragment;
import com.eltenex.pkuie.ui.requirement.SeekingRequirementFragment;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPublishQuestionActivity extends BaseFragmentTabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.question_list_title);
		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(R.string.question_no_answer, SeekingRequirementFragment.class));
		tabFragments.add(new TabFragment(R.string.question_yes_answer, ClosedRequirementFragment.class));
		initFragment(tabFragments);

		Intent intent = getIntent();

		// A true "extra.second.page.selected" extra opens the screen on the answered tab; the tabs
		// are built first so that this tab exists.
		if (intent != null && intent.getBooleanExtra("extra.second.page.selected", false)) {
			setSecondTabSelected();
		}
	}
}
