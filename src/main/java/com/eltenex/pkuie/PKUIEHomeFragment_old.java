/*
 * Builds a home tab with a rotating banner, a category grid and a person list. The data comes from
 * a home request, or from a locally stored copy when there is no network. onCreateView wires the
 * views and calls getData. Online, the request goes through httpRequest and its success callback
 * onHttpSuccess passes the parsed HomeData to setViewData. Offline, the string from
 * mHomeService.getData() is parsed and passed to the same setViewData. onHttpCacheData writes raw
 * response text back through mHomeService.saveData on a background thread. Clicks on shortcuts,
 * banners, grid cells and person rows each open a different activity with extras describing the
 * target.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.lib.view.IndicatorView;
import com.eltenex.lib.view.NoScrollGridView;
import com.eltenex.lib.view.NoScrollListView;
import com.eltenex.lib.view.viewflow.BannerView;
import com.eltenex.lib.view.viewflow.ViewFlow;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.pkuie.ui.search.PersonSearchListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.HomeBannerAdapter;
import com.eltenex.service.adapter.SearchListPersonAdapter;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.HomeData;
import com.eltenex.service.bean.User;
import com.eltenex.service.db.HomeService;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.ResponseJsonParser;
import com.eltenex.service.request.URL;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PKUIEHomeFragment_old extends BaseTabFragment implements AdapterView.OnItemClickListener, HomeBannerAdapter.OnBannerClickListener, View.OnClickListener {
	private BannerView mBannerView;
	private IndicatorView mBannerIndicator;
	private NoScrollGridView mCategoryGridView;
	private NoScrollListView mPersonListView;
	private PKUIEHomeCategoryGridAdapter mCategoryAdapter;
	private SearchListPersonAdapter mPersonAdapter;
	/**
	 * Used for both the offline read in getData and the background write in onHttpCacheData; it
	 * stays null until onCreateView creates it, so neither path may run earlier.
	 */
	private HomeService mHomeService = null;

	private HomeBannerAdapter mBannerAdapter;
	/**
	 * Holds the last non-empty banner list given to setBannerView; an empty or missing list never
	 * replaces it.
	 */
	private List<Banner> mBannerList = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(inflater, R.layout.fragment_home_pkuie_old);
		mHomeService = new HomeService(getActivity());
		// initView must run before setView, because setView attaches adapters to the grid and list
		// views that initView looks up.
		initView(contentView);
		setView();
		// The loading state stays until setViewData calls showContentView; offline with no stored
		// string, or on a JSON parse error, it is never replaced.
		showOnlyLoading();
		getData();

		return contentView;
	}
	
	/**
	 * Chooses the source by current connectivity: a live request when online, otherwise the stored
	 * string, which is parsed with the same GET_HOME parser the network path uses.
	 */
	private void getData() {
		if (SystemUtils.isNetworkAvailable(ServiceApplication.getContext())) {
			getHomeData();

		} else {
			String strData = mHomeService.getData();
			if (!StringUtils.isEmpty(strData)) {
				setNetNormal();
				try {
					JSONObject json = new JSONObject(strData);
					// The parsed response's data field is cast to HomeData, matching the type
					// onHttpSuccess expects for GET_HOME.
					HomeData homeData = (HomeData)new ResponseJsonParser(URL.GET_HOME).parseJSONObject(json).data;
					setViewData(homeData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void getHomeData() {
		// Without a known location the request is sent with latitude and longitude 0.
		double lat = 0;
		double lon = 0;
		LocationInfo location = Session.getInstance().mLocation;
		if (location != null) {
			lat = location.latitude;
			lon = location.longitude;
		}

		httpRequest(RequestFactory.getHome(lat, lon));
	}

	private void initView(View contentView) {
		mBannerView = (BannerView)contentView.findViewById(R.id.banner_view);
		mBannerIndicator = (IndicatorView)contentView.findViewById(R.id.banner_indicator);
		mCategoryGridView = (NoScrollGridView)contentView.findViewById(R.id.category_grid);
		mPersonListView = (NoScrollListView)contentView.findViewById(R.id.person_list);
		
		View bannerLayout = contentView.findViewById(R.id.banner_layout);
		// Keeps the banner at a 480:180 aspect ratio of the screen width. With integer math, a
		// 1080 px wide screen gives 1080 * 180 / 480 = 405 px of height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Session.getInstance().mScreenWidth * 180 / 480);
		bannerLayout.setLayoutParams(params);
		
		contentView.findViewById(R.id.course).setOnClickListener(this);
		contentView.findViewById(R.id.teacher).setOnClickListener(this);
		contentView.findViewById(R.id.requirement).setOnClickListener(this);
		contentView.findViewById(R.id.activity).setOnClickListener(this);
	}

	private void setView() {
		// The grid adapter is built only from the activity, so grid content does not come from
		// HomeData.
		mCategoryAdapter = new PKUIEHomeCategoryGridAdapter(getActivity());
		mCategoryGridView.setAdapter(mCategoryAdapter);
		mCategoryGridView.setOnItemClickListener(this);
		
		mPersonAdapter = new SearchListPersonAdapter(getActivity());
		mPersonListView.setAdapter(mPersonAdapter);
		mPersonListView.setOnItemClickListener(this);
	}
	
	private void setBannerView(List<Banner> banners) {
		// Returning early leaves any earlier banner adapter and mBannerList in place.
		if (banners == null || banners.isEmpty())
			return;

		mBannerList = banners;
		final int size = mBannerList.size();
		mBannerAdapter = new HomeBannerAdapter(getActivity(), mBannerList, -1);
		mBannerAdapter.setOnBannerClickListener(this);
		mBannerView.setAdapter(mBannerAdapter);
		// The side buffer equals the number of banners, so the flow can keep that many views
		// around the current one.
		mBannerView.setSideBuffer(size);
		if (mBannerList.size() > 1) {
			mBannerIndicator.setVisibility(View.VISIBLE);
			mBannerIndicator.setDrawable(R.drawable.home_banner_point_normal, R.drawable.home_banner_point_selected, size);
			// Auto flow, the indicator and the switch listener are only set up when there is more
			// than one banner.
			mBannerView.setDelayMillis(5000);
			// Starting far from zero leaves many positions on either side. The indicator index is
			// always position modulo size: with 4 banners, position 3000 marks dot 0 and position
			// 3001 marks dot 1.
			mBannerView.setSelection(3000);
			mBannerView.startAutoFlow();
			mBannerView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

				@Override
				public void onSwitched(View view, int position) {
					mBannerIndicator.setChecked(position %  size);
				}
			});
			
		} else {
			mBannerIndicator.setVisibility(View.GONE);
			// A single banner hides the indicator and does not auto-scroll.
			mBannerView.setSelection(0);
		}
	}
	
	/**
	 * Only non-empty banner and user lists replace what is shown, but showContentView runs in
	 * every case, so an empty response still leaves the loading state.
	 */
	private void setViewData(HomeData homeData) {
		if (homeData.banners != null && !homeData.banners.isEmpty()) {
			setBannerView(homeData.banners);
		}
		
		if (homeData.users != null && !homeData.users.isEmpty()) {
			mPersonAdapter.setDataAndNotify(homeData.users);
		}
		
		showContentView();
	}

	@Override
	public void onClick(View v) {
		// Course, requirement and activity shortcuts pass the numbers 3, 2 and 4 as both parent id
		// and type id. The teacher shortcut passes only a title. Only the activity shortcut adds
		// the special-category flag.
		switch (v.getId()) {
		case R.id.course:
			Intent courseIntent = new Intent(getActivity(), CategoryServiceListActivity.class);
			courseIntent.putExtra("extra.category.parent.id", 3);
			courseIntent.putExtra("extra.category.name", getString(R.string.pkuie_special_category_course));
			courseIntent.putExtra("extra.category.type.id", 3);
			startActivity(courseIntent);
			break;
			
		case R.id.teacher:
			Intent teacherIntent = new Intent(getActivity(), PersonSearchListActivity.class);
			teacherIntent.putExtra("extra.pkuie.title", getString(R.string.pkuie_class_teacher));
			startActivity(teacherIntent);
			break;

		case R.id.requirement:
			Intent requirementIntent = new Intent(getActivity(), RequirementSearchListActivity.class);
			requirementIntent.putExtra("extra.pkuie.title", getString(R.string.pkuie_class_requirement));
			requirementIntent.putExtra("extra.category.parent.id", 2);
			requirementIntent.putExtra("extra.category.type.id", 2);
			startActivity(requirementIntent);
			break;

		case R.id.activity:
			Intent activityIntent = new Intent(getActivity(), CategoryServiceListActivity.class);
			activityIntent.putExtra("extra.category.parent.id", 4);
			activityIntent.putExtra("extra.category.name", getString(R.string.pkuie_special_category_activity));
			activityIntent.putExtra("extra.is_pku_special_category", true);
			activityIntent.putExtra("extra.category.type.id", 4);
			startActivity(activityIntent);
			break;
		}
		
	}
	
	@Override
	public void onBannerClick(Banner banner) {
		// banner.type selects the target. Type 1 opens a web view with the whole banner. Types 2
		// and 3 parse banner.data as a long id. Types 4 and 5 pass it as a search keyword. Type 6
		// turns it into a category name. Any other type does nothing.
		switch (banner.type) {
		case 1:
			Intent bannerWebViewIntent = new Intent(getActivity(), WebViewActivity.class);
			bannerWebViewIntent.putExtra("extra.from", 4);
			bannerWebViewIntent.putExtra("extra.banner", banner);
			startActivity(bannerWebViewIntent);
			break;

		case 2:
			Intent serviceIntent = new Intent(getActivity(), ServiceDetailActivity.class);
			// banner.data is cast to String and parsed; a non-numeric string throws
			// NumberFormatException, which is not caught here.
			serviceIntent.putExtra("extra.service.id", Long.parseLong((String)banner.data));
			startActivity(serviceIntent);
			break;

		case 3:
			Intent requirementIntent = new Intent(getActivity(), RequirementDetailActivity.class);
			requirementIntent.putExtra("extra.requirement.id", Long.parseLong((String)banner.data));
			startActivity(requirementIntent);
			break;
			
		case 4:
			Intent serviceListIntent = new Intent(getActivity(), ServiceSearchListActivity.class);
			serviceListIntent.putExtra("extra.keyword", (String)banner.data);
			startActivity(serviceListIntent);
			break;
			
		case 5:
			Intent requirementListIntent = new Intent(getActivity(), RequirementSearchListActivity.class);
			requirementListIntent.putExtra("extra.keyword", (String)banner.data);
			requirementListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(requirementListIntent);
			break;
			
		case 6:
			Intent categoryIntent = new Intent(getActivity(), CategoryServiceListActivity.class);
			// The numeric id in banner.data is resolved to a display name through mActivity before
			// it is passed on.
			categoryIntent.putExtra("extra.category.name", mActivity.getCategoryNameByID(Long.parseLong((String)banner.data)));
			categoryIntent.putExtra("extra.category.type.id", 1);
			startActivity(categoryIntent);
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		
		// Both the grid and the person list share this listener, so the parent view's id decides
		// which branch applies.
		switch (parent.getId()) {
		case R.id.category_grid:
			// the last grid cell opens the search page
			if (position == mCategoryAdapter.getCount() - 1) {
				intent.setClass(getActivity(), SearchActivity.class);
			} else {
				// Other cells pass their category name and a looked-up id; the long id is cast to
				// int, and an unmatched name yields 0.
				intent.setClass(getActivity(), CategoryServiceListActivity.class);
				intent.putExtra("extra.category.name", ((PKUIECategory)mCategoryAdapter.getItem(position)).name);
				intent.putExtra("extra.category.type.id", 1);
				intent.putExtra("extra.category.id", (int)getCategoryIdByCategoryName(((PKUIECategory)mCategoryAdapter.getItem(position)).name, 1));
			}

			startActivity(intent);
			break;
			
		case R.id.person_list:
			// The User object itself is put in the intent, so the detail screen needs no further
			// lookup by id.
			User userItem = mPersonAdapter.getItem(position);
			intent = new Intent(getActivity(), UserDetailActivity.class);
			intent.putExtra("extra.user.info", userItem);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void reload() {
		// Retries always go to the network, with no connectivity check and no fallback to stored
		// data.
		getHomeData();
	}
	
	@Override
	protected void onHttpSuccess(URL url, Object result) {
		switch (url) {
		case GET_HOME:
			HomeData homeData = (HomeData)result;
			setViewData(homeData);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onHttpCacheData(URL url, final String strData) {
		switch (url) {
		case GET_HOME:
			// Each GET_HOME cache callback starts a new thread, so writing to the local store does
			// not run on the calling thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					mHomeService.saveData(strData);
				}
			}).start();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Scans Session categories in order and returns the id of the first one whose name equals
	 * categoryName and whose parentId is 1. The categoryType argument does not affect the match. A
	 * null list or no match returns 0. For example, two categories with the same name under
	 * parents 2 and 1 return the second one's id.
	 */
	public long getCategoryIdByCategoryName(String categoryName, int categoryType) {
		long categoryId = 0;
		List<Category> categories = Session.getInstance().mCategories;
		if (categories != null) {
			for (Category c : categories) {
				if (c.name.equals(categoryName) && c.parentId == 1L) {
					categoryId = c.id;
					break;
				}
			}
		}
		return categoryId;
	}
}
