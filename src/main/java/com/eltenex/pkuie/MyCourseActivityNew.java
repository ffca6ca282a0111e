/*
 * Hosts two tabs, studied courses and applied courses, and lets those fragments control the title
 * bar. A fragment calls addCourseButton, which rebuilds the title either with an add button that
 * opens NewCategoryListActivity or with a plain title and back button.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.pkuie.ui.base.BaseFragmentTabActivity;
import com.eltenex.pkuie.ui.user.BaseStatusFragment;
import com.eltenex.service.bean.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivityNew extends BaseFragmentTabActivity implements BaseStatusFragment.ShowAddCourseButtonListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<TabFragment> tabFragments = new ArrayList<TabFragment>();
		tabFragments.add(new TabFragment(R.string.new_my_course_yet_study, MyStudyedCourseFragment.class));
		tabFragments.add(new TabFragment(R.string.new_my_course_apply, MyApplyCourseFragment.class));
		// Tabs appear in list order: studied first, then applied.
		this.initFragment(tabFragments);
	}

	private void setTitle(boolean isShowAddCourseButton) {
		if (isShowAddCourseButton) {
			// The first argument is 0 here because the title text is set separately just below.
			this.addImageButtonTitleViewWithBack(0, R.drawable.main_tab_publish_icon_selector, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyCourseActivityNew.this, NewCategoryListActivity.class);
					startActivity(intent);
				}
			});
			this.setTitleMiddleText(getString(R.string.new_my_course_title));
		} else {
			// Zero resource ids and null listeners give a title with only text and back, and no
			// button.
			this.addImageButtonTitleViewWithBack(R.string.new_my_course_title, 0, 0, null, null, null);
		}
	}

	@Override
	public void addCourseButton(boolean isShow) {
		this.setTitle(isShow);
	}
}
