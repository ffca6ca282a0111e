/*
 * Shows help and feedback as a tabbed screen. After a back-enabled title, it lists two tabs, hot
 * questions and feedback, each pairing a title resource with a fragment class, and hands the list
 * to initFragment, which builds the tabs from it.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助反馈
 */
public class UserHelpFeedbackActivity extends BaseFragmentTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        addTitleViewWithBack(R.string.help_and_feedback_title);

        List<TabFragment> tabFragments = new ArrayList<TabFragment>();
        tabFragments.add(new TabFragment(R.string.help_hot_question, HelpHotQuestionFragment.class));
        tabFragments.add(new TabFragment(R.string.help_feedback, HelpFeedbackFragment.class));
        initFragment(tabFragments);
    }
}
