/*
 * Runs a tabbed search list for three result kinds, chosen by mSearchType (0 services, 1 people, 2
 * requirements), but starts on requirements. onCreate sets the title and may switch the kind from
 * categoryParentId, and getAdapter and requestSearchList follow the current kind. onItemClick maps
 * a tapped row to that adapter's item and opens the matching detail screen, so the adapter and the
 * request must agree on the same mSearchType.
 */
package com.eltenex.pkuie.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.adapter.AbsBaseAdapter;
import com.eltenex.service.adapter.SearchListPersonAdapter;
import com.eltenex.service.adapter.SearchListRequirementAdapter;
import com.eltenex.service.adapter.SearchListServiceAdapter;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.RequestFactory;

public class SearchListRequirementActivity extends BaseSearchListActivity {

	private SearchListServiceAdapter mServiceAdapter = null;

	private SearchListPersonAdapter mPersonAdapter = null;

	private SearchListRequirementAdapter mRequirementAdapter = null;

	/**
	 * Starts at 2 (requirements); only categoryParentId 1 switches it to services, so every other
	 * id keeps requirements.
	 */
	private int mSearchType = 2;

	@Override
	protected boolean showTitleTab() {
		return true;
	}

	@Override
	protected boolean isNear() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = keyword;

		// Ids 3 and 4 change only the title and leave mSearchType at 2, so those screens list
		// requirements under a course or activity title; ids outside 1 to 4 use keyword as the
		// title.
		if (categoryParentId == 3) {
			title = getString(R.string.home_select_course);
		} else if (categoryParentId == 4) {
			title = getString(R.string.home_select_activity);
		} else if (categoryParentId == 1) {
			title = getString(R.string.home_select_service);
			mSearchType = 0;
		} else if (categoryParentId == 2) {
			title = getString(R.string.home_select_requirement);
			mSearchType = 2;
		}
		addTitleViewWithBack(title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Rows at index getCount() - 1 or later are ignored, so the last row opens nothing. Items
		// are read at position - 1, so with 12 rows, position 10 is the last one accepted and
		// reads item 9.
		if (parent.getId() == R.id.listview && position < mListView.getAdapter().getCount() - 1) {

			if (mSearchType == 0) {
				ServiceInfo info = mServiceAdapter.getItem(position - 1);
				// When the kind is services and the parent category is 3, CourseDetailActivity
				// opens with the id and image URL; otherwise the inherited service detail opens.
				if (categoryParentId == 3) {
					Intent intent = new Intent(this, CourseDetailActivity.class);
					intent.putExtra("extra.service.id", info.id);
					intent.putExtra("extra.service.item.image.url", info.imageUrl);
					startActivity(intent);
				} else
					startServiceDetailActivity(info.id, info.imageUrl);
			} else if (mSearchType == 1) {
				User user = mPersonAdapter.getItem(position - 1);
				Intent intent = new Intent(this, UserDetailActivity.class);
				// The whole User is passed as the extra; requirement rows pass only
				// requirement.id.
				intent.putExtra("extra.user.info", user);
				startActivity(intent);
			} else if (mSearchType == 2) {
				Requirement requirement = mRequirementAdapter.getItem(position - 1);
				Intent intent = new Intent(this, RequirementDetailActivity.class);
				intent.putExtra("extra.requirement.id", requirement.id);
				startActivity(intent);
			}
		}
	}

	@Override
	protected int getSearchType() {
		return mSearchType;
	}

	@Override
	protected AbsBaseAdapter getAdapter() {
		// The three adapters are built once on the first call and reused, so changing the kind
		// never creates a new adapter.
		if (mServiceAdapter == null) {
			mServiceAdapter = new SearchListServiceAdapter(this);
		}
		if (mPersonAdapter == null) {
			mPersonAdapter = new SearchListPersonAdapter(this);
		}
		if (mRequirementAdapter == null) {
			mRequirementAdapter = new SearchListRequirementAdapter(this);
		}

		AbsBaseAdapter adapter = null;

		// An mSearchType outside 0 to 2 returns null.
		if (mSearchType == 0) {
			adapter = mServiceAdapter;
			mSearchType = 0;
		} else if (mSearchType == 1) {
			adapter = mPersonAdapter;
			mSearchType = 1;
		} else if (mSearchType == 2) {
			adapter = mRequirementAdapter;
			mSearchType = 2;
		}

		return adapter;
	}

	@Override
	protected void requestSearchList(boolean showLoading) {

		// The request follows mSearchType, with a literal 20 after offset. The person search
		// passes null after categoryName and adds its ticket, type, teacher-validated and group
		// fields.
		if (mSearchType == 0) {
			httpRequest(RequestFactory.searchServiceList(keyword, city, district, business, categoryParentId, categoryId, categoryName, tags, orderType, longitude, latitude, distance, offset, 20, isMyClassShow), showLoading);
		} else if (mSearchType == 1) {
			httpRequest(RequestFactory.searchUserList(keyword, hasTicketType, city, district, business, categoryName, null, orderType, longitude, latitude, distance, offset, 20, type,
					isTeacherValidated, isMyClassShow, isGroup), showLoading);
		} else if (mSearchType == 2) {
			httpRequest(RequestFactory.searchRequirementList(keyword, city, district, business, categoryParentId, categoryId, categoryName, tags, orderType, longitude, latitude, distance, offset,
					20, isMyClassShow), showLoading);
		}

	}

}
