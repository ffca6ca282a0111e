/*
 * Shows the inherited question list as a category search in nearby mode, with no title tabs. If
 * mHomeAnswerFlag is set when the screen is created, it adds a search icon that opens
 * SearchActivity and then clears the flag. The title comes from categoryName first, then
 * mPKUIETitle, then the question-answer string.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;

public class QuestionSearchListActivity extends BaseSearchQuestionListActivity {

	@Override
	protected boolean showTitleTab() {
		return false;
	}

	@Override
	protected boolean isNear() {
		return true;
	}

	@Override
	protected boolean isCategorySearch() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mHomeAnswerFlag) {
			addImageButtonTitleViewWithBack(0, R.drawable.topbar_search_icon_selector, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuestionSearchListActivity.this, SearchActivity.class);
					// SearchActivity gets a fixed parent category id of 5, whatever category this
					// list shows.
					intent.putExtra("extra.category.parent.id", 5);
					startActivity(intent);
				}
			});
			// Cleared once the button is added, so later reads of the flag in this instance see
			// false.
			mHomeAnswerFlag = false;
		}

		// categoryName wins over mPKUIETitle, so a category search keeps its category title even
		// when mPKUIETitle is set.
		if (!StringUtils.isEmpty(categoryName)) {
			setTitleMiddleText(categoryName);
		} else if (!StringUtils.isEmpty(mPKUIETitle)) {
			setTitleMiddleText(mPKUIETitle);
		} else {
			setTitleMiddleText(getString(R.string.question_answer));
		}
	}
}
