/*
 * Runs a search screen: a title search box, fixed shortcut buttons, paged grids of hot searches
 * and hot services, and a drop-down of keyword tips, all leading to a result list activity. The
 * parent category id read in onCreate picks the title text and, in startSearchListActivity, which
 * result activity a keyword is sent to. Typing calls afterTitleEditTextChanged, which requests
 * tips; onHttpSuccess fills the tip adapter and the two hot grids from the responses. Tapping a
 * tip, the search button or the enter key all end in startSearchListActivity, which then finishes
 * this screen. onItemClick is shared by the tip list and a category grid and tells them apart by
 * the parent view id.
 */
package com.eltenex.pkuie.ui.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.eltenex.lib.adapter.CommonPagerAdapter;
import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.IndicatorView;
import com.eltenex.lib.view.NoScrollGridView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.requirement.QuestionListActivityNew;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.PublishTagDisplayAdapter;
import com.eltenex.service.adapter.SearchGridAdapter;
import com.eltenex.service.adapter.SearchMatchKeywordAdapter;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.MatchedKeyword;
import com.eltenex.service.bean.ServiceHomeData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseTaskActivity implements
		OnItemClickListener, OnClickListener {

	/**
	 * Read once from the "extra.category.parent.id" extra and 0 when absent; 0 has no title case
	 * and falls to the final else branch of startSearchListActivity.
	 */
	private int mCategoryParentId;

	private ListView mMatchedListView;
	private LinearLayout mHotSearchLayout;
	private LinearLayout mHotServiceLayout;

	/**
	 * Pager adapters are rebuilt from scratch whenever a hot list arrives; the old page views are
	 * not reused.
	 */
	private CommonPagerAdapter mSearchPagerAdapter;
	private CommonPagerAdapter mServicePagerAdapter;
	private ViewPager mSearchViewPager;
	private IndicatorView mSearchIndicatorView;
	private ViewPager mServiceViewPager;
	private IndicatorView mServiceIndicatorView;
	/**
	 * Page counts are ceil(size / 9) and stay 0 until a non-empty list arrives; the page-change
	 * listeners read them to decide whether to move the indicator.
	 */
	private int mSearchPageCount = 0;
	private int mServicePageCount = 0;

	/**
	 * Backs mMatchedListView; its contents are replaced, not appended, on each non-empty tip
	 * response.
	 */
	private SearchMatchKeywordAdapter mMatchKeywordAdapter;
	/**
	 * Built by setGridView; onItemClick reads category names from it for grid positions past 2.
	 */
	private SearchGridAdapter mAroundCategoryAdapter;
	private NoScrollGridView mAroundCategoryGridView;
	private ScrollView searchScrollView;
	private String resStrId;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategoryParentId = getIntent().getIntExtra(
				"extra.category.parent.id", 0);
		mGestureDetector = new GestureDetector(this, new SimpleOnGestureListener() );
		
		// 获得当前页面title
		String resStrId = null;
		// Ids without a case here (for example 0, 6 or 7) leave the title null.
		switch (mCategoryParentId) {
		case 1:
			resStrId = getString(R.string.service);
			break;
		case 2:
			resStrId = getString(R.string.requirement);
			break;
		case 3:
			resStrId = getString(R.string.course);
			break;
		case 4:
			resStrId = getString(R.string.activity);
			break;
		case 5:
			resStrId = getString(R.string.question_answer);
			break;
		case 10:
			resStrId = getString(R.string.home_select_person);
			break;
		case 11:
			resStrId = getString(R.string.company_detail_title);
			break;
		case 12:
			resStrId = getString(R.string.search_new_keyword_data_teacher);
			break;
		case 13:
			resStrId = getString(R.string.new_search_add_project);
			break;
		}

		// Builds the search title bar whose edit box, right button and enter key are wired in
		// setTitleView.
		setTitleView(resStrId);

		addContentView(R.layout.activity_search);
		searchScrollView = (ScrollView) findViewById(R.id.search_scrollview);

		// initView must run before setMatchKeywordListView, which sets an adapter on the
		// mMatchedListView that initView looks up.
		initView();
		setMatchKeywordListView();
		// Each around_* and hot_* view is routed to onClick, which switches on the clicked view
		// id.
		findViewById(R.id.around_1).setOnClickListener(this);

		findViewById(R.id.around_2).setOnClickListener(this);
		findViewById(R.id.around_3).setOnClickListener(this);
		findViewById(R.id.around_4).setOnClickListener(this);
		findViewById(R.id.around_5).setOnClickListener(this);
		findViewById(R.id.around_6).setOnClickListener(this);
		findViewById(R.id.around_7).setOnClickListener(this);
		// 热门搜索
		findViewById(R.id.hot_1).setOnClickListener(this);
		findViewById(R.id.hot_2).setOnClickListener(this);
		findViewById(R.id.hot_3).setOnClickListener(this);

		showSoftInput(getTitleEditText());

		LocationInfo locationInfo = getSession().mLocation;
		double latitude = 0.0d;
		double longitude = 0.0d;

		if (locationInfo != null) {
			latitude = locationInfo.latitude;
			longitude = locationInfo.longitude;
		}
	}

	/**
	 * Left button always closes; the right button acts on its current label, which
	 * afterTitleEditTextChanged switches between cancel and search; enter runs the search.
	 */
	private void setTitleView(String resStrId) {
		addSearchTitleViewNew(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishCurrentActivity();
			}
		},
		new OnClickListener() {

			@Override
			public void onClick(View v) {
				String rightStr = getTitleRightTextButtonContent();
				// Label is compared with the resource strings: empty text leaves "cancel" and
				// closes the screen, any text shows "search" and searches.
				if (getString(R.string.cancel).equals(rightStr)) {
					finishCurrentActivity();
				} else if (getString(R.string.search).equals(rightStr)) {
					searchTitleKeyword();
				}
			}
		}, 
		new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Keys other than enter return false, so normal typing still reaches the edit box.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Only the key-down searches; the key-up is consumed.
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					searchTitleKeyword();
					ret = true;
				}
				return ret;
			}
		}, 		
		resStrId);
	}

	@Override
	public void onClick(View v) {
		// Around buttons reuse the parent ids from the title switch in onCreate (1 service, 2
		// requirement, 3 course, 4 activity, 5 questions), passing the same number as both parent
		// and type id.
		switch (v.getId()) {
		case R.id.around_1:
			// 周边服务
			Intent intent = new Intent(SearchActivity.this,
					NearServiceActivity.class);
			// CLEAR_TOP makes Android reuse an instance of the target already in the task, closing
			// the activities above it, instead of stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra.category.parent.id", 3);
			intent.putExtra("extra.category.type.id", 3);
			intent.putExtra(
					"extra.around.title",
					getString(R.string.around)
							+ getString(R.string.pkuie_class_course));
			startActivity(intent);
			break;

		case R.id.around_2:
			// 周边服务
			Intent intent1 = new Intent(SearchActivity.this,
					NearServiceActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("extra.category.parent.id", 1);
			intent1.putExtra("extra.category.type.id", 1);
			intent1.putExtra("extra.around.title",
					getString(R.string.around) + getString(R.string.service));
			startActivity(intent1);
			break;

		case R.id.around_3:
			Intent scholarintent = new Intent(SearchActivity.this,
					WebViewActivity.class);
			scholarintent.putExtra("extra.from", 8);
			startActivity(scholarintent);
			break;

		case R.id.around_4:
			// 周边服务
			Intent intent2 = new Intent(SearchActivity.this,
					NearServiceActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.putExtra("extra.category.parent.id", 4);
			intent2.putExtra("extra.category.type.id", 4);
			intent2.putExtra("extra.around.title",
					getString(R.string.around)
							+ getString(R.string.home_select_activity));
			startActivity(intent2);
			break;
		case R.id.around_5:
			// 周边需求
			Intent intent3 = new Intent(SearchActivity.this,
					NearRequirementActivity.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent3.putExtra("extra.category.parent.id", 2);
			intent3.putExtra("extra.category.type.id", 2);
			intent3.putExtra("extra.around.title",
					getString(R.string.around)
							+ getString(R.string.home_select_requirement));
			startActivity(intent3);
			break;
		case R.id.around_6:
			// 周边同学
			Intent intent4 = new Intent(SearchActivity.this,
					NearPersonActivity.class);
			intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent4.putExtra("extra.around.title",
					getString(R.string.around)
							+ getString(R.string.home_select_person));
			startActivity(intent4);
			break;
		case R.id.around_7:
			// 问答页面
			Intent questionIntent = new Intent(SearchActivity.this,
					QuestionListActivityNew.class);	
			questionIntent.putExtra("extra.pkuie.title",
					getString(R.string.question_answer));
			questionIntent.putExtra("extra.category.parent.id", 5);
			questionIntent.putExtra("extra.category.type.id", 5);
			startActivity(questionIntent);
			break;
		// The three hot buttons each search a fixed string resource as the keyword within category
		// 3, with the same extras the hot-search grid uses.
		case R.id.hot_1:
			Intent serviceHot1 = new Intent(SearchActivity.this,
					ServiceSearchListActivity.class);
			serviceHot1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			serviceHot1.putExtra("extra.keyword",
					getString(R.string.search_hot_item_1));
			serviceHot1.putExtra("extra.category.parent.id", 3);
			serviceHot1.putExtra("extra.category.type.id", 3);
			startActivity(serviceHot1);
			break;

		case R.id.hot_2:
			Intent serviceHot2 = new Intent(SearchActivity.this,
					ServiceSearchListActivity.class);
			serviceHot2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			serviceHot2.putExtra("extra.keyword",
					getString(R.string.search_hot_item_2));
			serviceHot2.putExtra("extra.category.parent.id", 3);
			serviceHot2.putExtra("extra.category.type.id", 3);
			startActivity(serviceHot2);
			break;

		case R.id.hot_3:
			Intent serviceHot3 = new Intent(SearchActivity.this,
					ServiceSearchListActivity.class);
			serviceHot3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			serviceHot3.putExtra("extra.keyword",
					getString(R.string.search_hot_item_3));
			serviceHot3.putExtra("extra.category.parent.id", 3);
			serviceHot3.putExtra("extra.category.type.id", 3);
			startActivity(serviceHot3);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only the first, so the scroll view is hidden
		// again after coming back from another screen.
		searchScrollView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Keyboard is hidden before the base class tears the activity down.
		hideSoftInput();
		super.onDestroy();
	}

	@Override
	public void afterTitleEditTextChanged(String text) {
		// Non-empty text shows the search label and fires a tip request whose reply lands in
		// onHttpSuccess under GET_SEARCH_KEYWORD_TIP_LIST; empty text restores the cancel label
		// and hides the tips.
		if (!StringUtils.isEmpty(text)) {
			setTitleRightTextButtonContent(R.string.search);
			httpRequest(RequestFactory.getSearchKeywordTipList(text), false);
		} else {
			setTitleRightTextButtonContent(R.string.cancel);
			mMatchedListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束当前页面
	 */
	private void finishCurrentActivity() {
		hideSoftInput();
		// Finishing is posted to the edit box's message queue 100 ms later, so it runs after
		// hideSoftInput has returned instead of inside the same call.
		getTitleEditText().postDelayed(new Runnable() {

			@Override
			public void run() {
				finishWithAnimation();
			}
		}, 100);
	}

	private void initView() {
		mMatchedListView = (ListView) findViewById(R.id.matched_listview);
		mHotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_ll);
		mSearchViewPager = (ViewPager) findViewById(R.id.viewpager_search);
		mSearchIndicatorView = (IndicatorView) findViewById(R.id.indicator_search);
		mHotServiceLayout = (LinearLayout) findViewById(R.id.hot_service_ll);
		mServiceViewPager = (ViewPager) findViewById(R.id.viewpager_service);
		mServiceIndicatorView = (IndicatorView) findViewById(R.id.indicator_service);
	}

	/**
	 * 服务搜索
	 * 
	 * @param mHotServiceList
	 */
	private void setHotServiceGridView(ArrayList<String> mHotServiceList) {
		// Null or empty input returns before the pager is touched, keeping any adapter and
		// indicator already set.
		if (mHotServiceList == null || mHotServiceList.isEmpty()) {
			return;
		}

		// Ceiling of size / 9: 20 names gives 20 % 9 = 2, so 20 / 9 + 1 = 3 pages; 18 names gives
		// exactly 2.
		mServicePageCount = mHotServiceList.size() % 9 == 0 ? mHotServiceList
				.size() / 9 : mHotServiceList.size() / 9 + 1;
		View[] views = new View[mServicePageCount];
		for (int i = 0; i < mServicePageCount; i++) {
			GridView gridView = (GridView) getLayoutInflater().inflate(
					R.layout.activity_select_tag_bottom_grid, null);
			// End index is clamped to the size: with 20 names page 2 spans indexes 18 to 20 and
			// holds 2 items; subList returns a view over the same list.
			List<String> list = mHotServiceList.subList(i * 9,
					i * 9 + 9 < mHotServiceList.size() ? i * 9 + 9
							: mHotServiceList.size());
			PublishTagDisplayAdapter mSearchMatchKeywordAdapter = new PublishTagDisplayAdapter(
					this, list);
			gridView.setAdapter(mSearchMatchKeywordAdapter);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is relative to the tapped page, so the name is read from that
					// page's own adapter rather than from the full list.
					Intent serviceCategory = new Intent(SearchActivity.this,
							CategoryServiceListActivity.class);
					serviceCategory.putExtra("extra.category.type.id", 1);
					serviceCategory.putExtra("extra.category.name",
							((PublishTagDisplayAdapter) parent.getAdapter())
									.getItem(position));
					startActivity(serviceCategory);

				}
			});
			views[i] = gridView;
		}
		mServicePagerAdapter = new CommonPagerAdapter(views);
		mServiceViewPager.setAdapter(mServicePagerAdapter);
		mServiceViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Indicator moves only when there are several pages, matching the case where
				// setDrawable gave it dots.
				if (mServicePageCount > 1) {
					mServiceIndicatorView.setChecked(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With exactly one page (1 to 9 names) the indicator is hidden instead of showing a single
		// dot.
		if (mServicePageCount > 1) {
			mServiceIndicatorView.setDrawable(R.drawable.banner_point_normal,
					R.drawable.banner_point_checked, mServicePageCount);
		} else {
			mServiceIndicatorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 搜索
	 * 
	 * @param mHotSearchList
	 */
	private void setBottomHotSearchGridView(ArrayList<String> mHotSearchList) {
		if (mHotSearchList == null || mHotSearchList.isEmpty()) {
			return;
		}
		// Same ceiling as the service grid: 9 keywords gives one page and a hidden indicator, 10
		// gives two.
		mSearchPageCount = mHotSearchList.size() % 9 == 0 ? mHotSearchList
				.size() / 9 : mHotSearchList.size() / 9 + 1;
		View[] views = new View[mSearchPageCount];
		for (int i = 0; i < mSearchPageCount; i++) {
			GridView gridView = (GridView) getLayoutInflater().inflate(
					R.layout.activity_select_tag_bottom_grid, null);
			List<String> list = mHotSearchList.subList(i * 9, i * 9 + 9 < mHotSearchList
					.size() ? i * 9 + 9 : mHotSearchList.size());
			PublishTagDisplayAdapter mSearchMatchKeywordAdapter = new PublishTagDisplayAdapter(
					this, list);
			gridView.setAdapter(mSearchMatchKeywordAdapter);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tapped hot keyword is searched in category 3 through
					// ServiceSearchListActivity, with the same extras as the hot_* buttons.
					Intent intent = new Intent(SearchActivity.this,
							ServiceSearchListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(
							"extra.keyword",
							((PublishTagDisplayAdapter) parent.getAdapter())
									.getItem(position));
					intent.putExtra("extra.category.parent.id", 3);
					intent.putExtra("extra.category.type.id", 3);
					startActivity(intent);
				}
			});
			views[i] = gridView;
		}
		mSearchPagerAdapter = new CommonPagerAdapter(views);
		mSearchViewPager.setAdapter(mSearchPagerAdapter);
		mSearchViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mSearchPageCount > 1) {
					mSearchIndicatorView.setChecked(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		if (mSearchPageCount > 1) {
			mSearchIndicatorView.setDrawable(R.drawable.banner_point_normal,
					R.drawable.banner_point_checked, mSearchPageCount);
		} else {
			mSearchIndicatorView.setVisibility(View.GONE);
		}
	}

	private void setGridView() {
		// The session's mCategoryNames is only tested for null; the names shown come from
		// mAllCategories.
		if (getSession().mCategoryNames != null) {
			mAroundCategoryGridView.setVisibility(View.VISIBLE);
			List<String> categoryNamesList = new ArrayList<String>();
			List<Category> listAllCategories = getSession().mAllCategories;
			for (int i = 0; i < listAllCategories.size(); i++) {
				// Keeps categories whose parent id is 1 and whose isShow is true, in session
				// order.
				if (listAllCategories.get(i).parentId == 1L) {
					if (listAllCategories.get(i).isShow()) {
						categoryNamesList.add(listAllCategories.get(i).name);
					}
				}
			}
			mAroundCategoryAdapter = new SearchGridAdapter(this,
					categoryNamesList);
			mAroundCategoryGridView.setAdapter(mAroundCategoryAdapter);
			mAroundCategoryGridView.setOnItemClickListener(this);
		} else {
			mAroundCategoryGridView.setVisibility(View.GONE);
		}
	}

	private void setMatchKeywordListView() {
		mMatchKeywordAdapter = new SearchMatchKeywordAdapter(this);
		mMatchedListView.setAdapter(mMatchKeywordAdapter);
		// The activity itself is the listener, so onItemClick must recognise R.id.matched_listview
		// by its view id.
		mMatchedListView.setOnItemClickListener(this);
	}

	/**
	 * 开始对应的搜索结果页
	 * 
	 * @param keyword
	 */
	/**
	 * Searches the title's keyword; an empty keyword only shows a toast.
	 */
	private void searchTitleKeyword() {
		String keyword = getTitleEditTextContent();
		if (StringUtils.isEmpty(keyword)) {
			UIUtils.showToast(R.string.search_toast);
		} else {
			// Keyboard is hidden first because startSearchListActivity finishes this activity.
			hideSoftInput();
			startSearchListActivity(keyword);
		}
	}

	private void startSearchListActivity(String keyword) {
		// Routing by parent id: 10 to 13 open person search, 5 questions, 2 or 7 requirements, and
		// 3, 4 or any other value ServiceSearchListActivity; for example id 0 sends parent and
		// type id 0. Person search receives no type id extra.
		if (mCategoryParentId == 10
				|| mCategoryParentId == 12
				|| mCategoryParentId == 11
				|| mCategoryParentId == 13) {
			Intent intent = new Intent(this, PersonSearchListActivity.class);
			intent.putExtra("extra.keyword", keyword);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra.category.parent.id",
					mCategoryParentId);
			startActivity(intent);
		} else if (mCategoryParentId == 5) {// 问答搜索
			Intent questionIntent = new Intent(this,
					QuestionListActivityNew.class);
			questionIntent.putExtra("extra.keyword", keyword);
			questionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			questionIntent.putExtra("extra.category.parent.id",
					mCategoryParentId);
			questionIntent.putExtra("extra.category.type.id",
					mCategoryParentId);
			startActivity(questionIntent);
		} else if (mCategoryParentId == 2
				|| mCategoryParentId == 7) {// 需求搜索
			Intent intent = new Intent(this, RequirementSearchListActivity.class);
			intent.putExtra("extra.keyword", keyword);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra.category.parent.id",
					mCategoryParentId);
			intent.putExtra("extra.category.type.id",
					mCategoryParentId);
			startActivity(intent);

		} else if (mCategoryParentId == 3) {
			Intent intent = new Intent(this, ServiceSearchListActivity.class);
			intent.putExtra("extra.keyword", keyword);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra.category.parent.id",
					mCategoryParentId);
			intent.putExtra("extra.category.type.id",
					mCategoryParentId);
			startActivity(intent);
		} else if (mCategoryParentId == 4) {
			Intent intent = new Intent(this, ServiceSearchListActivity.class);
			intent.putExtra("extra.keyword", keyword);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra.category.parent.id",
					mCategoryParentId);
			intent.putExtra("extra.category.type.id",
					mCategoryParentId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ServiceSearchListActivity.class);
			intent.putExtra("extra.keyword", keyword);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra.category.parent.id",
					mCategoryParentId);
			intent.putExtra("extra.category.type.id",
					mCategoryParentId);
			startActivity(intent);
		}
		// Finishing after the start removes this screen from the back stack, so Back from the
		// results skips it.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatch is by the id of the AdapterView that was tapped; ids with no case are ignored.
		switch (parent.getId()) {
		case R.id.gridview: {
			// Positions 0 to 2 open fixed nearby screens; later positions are category names from
			// mAroundCategoryAdapter.
			if (position == 0) {
				// 周边服务
				Intent intent = new Intent(this, NearServiceActivity.class);
				intent.putExtra("extra.category.parent.id", 1);
				intent.putExtra("extra.category.type.id", 1);
				startActivity(intent);
			} else if (position == 1) {
				// 周边同学
				startActivity(new Intent(this, NearPersonActivity.class));
			} else if (position == 2) {
				// 周边需求
				Intent intent = new Intent(this, NearRequirementActivity.class);
				intent.putExtra("extra.category.parent.id", 2);
				intent.putExtra("extra.category.type.id", 2);
				startActivity(intent);
			} else {
				String categoryName = mAroundCategoryAdapter.getItem(position);
				Intent intent = new Intent(this,
						CategoryServiceListActivity.class);
				intent.putExtra("extra.category.name", categoryName);
				intent.putExtra("extra.category.parent.id", 1);
				intent.putExtra("extra.category.type.id", 1);
				// The long id is narrowed to int for the extra; a name with no match gives 0.
				intent.putExtra(
						"extra.category.id",
						(int) getCategoryIdByCategoryName(categoryName, 1));
				// The flag is added only when the name equals the special category string
				// resource.
				if (getString(R.string.pkuie_special_category_activity).equals(
						categoryName)) {
					intent.putExtra("extra.is_pku_special_category",
							true);
				}
				startActivity(intent);
			}
		}
			break;

		case R.id.matched_listview: {
			// A tapped tip is searched directly, so this screen finishes just as after a typed
			// search.
			String keywrod = ((MatchedKeyword) mMatchKeywordAdapter
					.getItem(position)).keyword;
			startSearchListActivity(keywrod);
		}
			break;
		}

	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		// data is cast according to the URL that answered; each case expects its own type.
		switch (url) {
		case GET_SERVICE_HOME_PAGE: {
			ServiceHomeData hotServicedata = (ServiceHomeData) data;
			// No categories hide the hot-service block; otherwise their names, in response order,
			// feed the paged grid.
			if (hotServicedata.categories == null
					|| hotServicedata.categories.isEmpty()) {
				mHotServiceLayout.setVisibility(View.GONE);
			} else {
				mHotServiceLayout.setVisibility(View.VISIBLE);
				ArrayList<String> mHotServiceList = new ArrayList<String>();
				for (Category itemName : hotServicedata.categories) {
					mHotServiceList.add(itemName.name);
				}
				setHotServiceGridView(mHotServiceList);
			}
		}
			break;

		case GET_HOT_SEARCH_LIST: {
			ArrayList<String> mHotSearchList = (ArrayList<String>) data;
			// Only null hides the block; an empty list leaves it visible and
			// setBottomHotSearchGridView returns without building pages.
			if (mHotSearchList == null) {
				mHotSearchLayout.setVisibility(View.GONE);
			} else {
				mHotSearchLayout.setVisibility(View.VISIBLE);
				setBottomHotSearchGridView(mHotSearchList);
			}
		}
			break;

		case GET_SEARCH_KEYWORD_TIP_LIST: {
			List<MatchedKeyword> list = (List<MatchedKeyword>) data;
			// Null and empty both hide the tips.
			if (list == null) {
				mMatchedListView.setVisibility(View.GONE);
			} else if (list.isEmpty()) {
				mMatchedListView.setVisibility(View.GONE);
			} else {
				// Clearing before adding replaces the previous tips instead of appending to them.
				mMatchKeywordAdapter.clearData();
				mMatchKeywordAdapter.addDataAndNotify(list);
				mMatchedListView.setVisibility(View.VISIBLE);
			}
		}
			break;
		}
	}

	/**
	 * 返回父分类为服务、名字为categoryName的category的id，找不到时返回0
	 * 
	 * @param categoryName
	 * @param categoryType
	 */
	public long getCategoryIdByCategoryName(String categoryName,
			int categoryType) {
		// Scans Session.getInstance().mCategories, not the mAllCategories list used by
		// setGridView, and returns the first category matching the name with parent id 1;
		// categoryType is not part of the match. Returns 0 when the list is null or nothing
		// matches.
		List<Category> categoryList = Session.getInstance().mCategories;
		if (categoryList != null) {
			for (Category category : categoryList) {
				if (category.name.equals(categoryName)
						&& category.parentId == 1L) {
					return category.id;
				}
			}
		}
		return 0;
	}
}
