/*
 * Lists services reached by category. The title is 活动 for parent category 4, 课程 for 3 and 服务 for
 * any other value. When the home-activity flag is set, it adds a back title with a search button
 * that opens SearchActivity for parent category 4, then clears the flag.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltenex.pkuie.R;

public class CategoryServiceListActivity extends BaseSearchServiceListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mHomeActivityFlag) {
			addImageButtonTitleViewWithBack(0, R.drawable.topbar_search_icon_selector, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CategoryServiceListActivity.this, SearchActivity.class);
					intent.putExtra("extra.category.parent.id", 4);
					startActivity(intent);
				}
			});
			mHomeActivityFlag = false;
		}

		if (categoryParentId == 4) {
			setTitleMiddleText("活动");
		} else if (categoryParentId == 3) {
			setTitleMiddleText("课程");
		} else {
			setTitleMiddleText("服务");
		}
	}

	@Override
	protected boolean isNear() {
		return false;
	}

	@Override
	protected boolean showTitleTab() {
		return false;
	}

	@Override
	protected boolean isCategorySearch() {
		return true;
	}
}
