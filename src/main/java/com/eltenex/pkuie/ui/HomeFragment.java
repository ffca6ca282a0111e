/*
 * Shows the home tab: a banner carousel, a category grid and a service list, and opens a detail,
 * search or web screen when one of them is tapped. onCreateView finds the views, attaches the
 * adapters, shows the loading view and then fetches data. With a network, it sends a request
 * through the base class, which calls back into onHttpSuccess to render and into onHttpCacheData
 * to store the raw response through HomeService. Without a network, it parses that stored string
 * instead. The adapters must exist before setViewData runs, so initView and setView come before
 * getData.
 */
package com.eltenex.pkuie.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.eltenex.pkuie.ServiceApplication;
import com.eltenex.pkuie.ui.base.BaseTabFragment;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.service.adapter.HomeBannerAdapter;
import com.eltenex.service.adapter.HomeCategoryGridAdapter;
import com.eltenex.service.adapter.SearchListServiceAdapter;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.HomeData;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.db.HomeService;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.ResponseJsonParser;
import com.eltenex.service.request.URL;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseTabFragment implements AdapterView.OnItemClickListener, HomeBannerAdapter.OnBannerClickListener {
	/**
	 * Reads and writes the cached home response; it is created in onCreateView before getData
	 * needs it.
	 */
	private HomeService mHomeService = null;
	
	private BannerView mBannerView;
	private List<Banner> mBannerList = null;
	private HomeBannerAdapter mBannerAdapter;
	private IndicatorView mBannerIndicator;
	
	private NoScrollGridView mCategoryGridView;
	private HomeCategoryGridAdapter mCategoryAdapter;
	
	private NoScrollListView mServiceListView;
	private SearchListServiceAdapter mServiceAdapter;

	/**
	 * Hides the loading view when a message with code 39321 arrives; any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 39321: {
				hideLoading();
			}
			default:
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(inflater, R.layout.fragment_home);
		// Must be set before getData, because the offline branch reads from this service right
		// away.
		mHomeService = new HomeService(mActivity);
		initView(view);
		setView();
		showOnlyLoading();
		// Runs after showOnlyLoading, so the loading view stays up until setViewData calls
		// showContentView.
		getData();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			
		}
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// Offline, the cached string is parsed with the same parser as a GET_HOME response. If
		// nothing is cached, nothing is rendered and the loading view stays shown; a JSONException
		// is only logged.
		if (SystemUtils.isNetworkAvailable(ServiceApplication.getContext())) {
			getHomeData();
		} else {
			String data = mHomeService.getData();
			HomeData home;
			if (!StringUtils.isEmpty(data)) {
				setNetNormal();
				try {
					Object result = new ResponseJsonParser(URL.GET_HOME).parseJSONObject(new JSONObject(data)).data;
					home = (HomeData) result;
					setViewData(home);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取首页数据
	 */
	private void getHomeData() {
		LocationInfo location = mActivity.getSession().mLocation;
		// Without a known location, the request sends latitude 0 and longitude 0.
		double latitude = 0, longitude = 0;
		if (location != null) {
			latitude = location.latitude;
			longitude = location.longitude;
		}
		httpRequest(RequestFactory.getHome(latitude, longitude));
	}
	
	private void initView(View view) {
		mBannerView = (BannerView) view.findViewById(R.id.banner_view);
		mBannerIndicator = (IndicatorView) view.findViewById(R.id.banner_indicator);
		
		mCategoryGridView = (NoScrollGridView) view.findViewById(R.id.category_grid);
		mServiceListView = (NoScrollListView) view.findViewById(R.id.service_list);
		
		// Sets the banner height to 180/480 of the screen width, using integer math with the
		// multiply first; a 1080 px wide screen gives 1080 * 180 / 480 = 405 px.
		view.findViewById(R.id.banner_layout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mActivity.getSession().mScreenWidth * 180 / 480));
	}

	private void setView() {
		mCategoryAdapter = new HomeCategoryGridAdapter(mActivity);
		mCategoryGridView.setAdapter(mCategoryAdapter);
		mCategoryGridView.setOnItemClickListener(this);
		
		mServiceAdapter = new SearchListServiceAdapter(mActivity);
		mServiceListView.setAdapter(mServiceAdapter);
		mServiceListView.setOnItemClickListener(this);
	}
	
	/**
	 * A null or empty list is ignored, so any banners already shown stay in place.
	 */
	private void setBannerView(List<Banner> list) {
		if (list != null && !list.isEmpty()) {
			mBannerList = list;
			final int size = mBannerList.size();
			mBannerAdapter = new HomeBannerAdapter(mActivity, mBannerList, -1);
			mBannerAdapter.setOnBannerClickListener(this);
			mBannerView.setAdapter(mBannerAdapter);
			mBannerView.setSideBuffer(size);
			// Only more than one banner gets the indicator, a 5000 ms auto-advance and a starting
			// selection of 3000. A single banner hides the indicator and stays at position 0.
			if (mBannerList.size() > 1) {
				mBannerIndicator.setVisibility(View.VISIBLE);
				mBannerIndicator.setDrawable(R.drawable.home_banner_point_normal, R.drawable.home_banner_point_selected, size);
				mBannerView.setDelayMillis(5 * 1000);
				mBannerView.setSelection(3000);
				mBannerView.startAutoFlow();
				mBannerView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@Override
					public void onSwitched(View view, int position) {
						// Maps the carousel position to a banner index. With 4 banners, position
						// 3000 gives 0 and position 3001 gives 1.
						mBannerIndicator.setChecked(position % size);
					}
				});
			} else {
				mBannerIndicator.setVisibility(View.GONE);
				mBannerView.setSelection(0);
			}
		}
	}
	
	/**
	 * Each part is updated only when its list is non-empty. showContentView is still called when
	 * all three lists are empty.
	 */
	private void setViewData(HomeData home) {
		if (home.banners != null && !home.banners.isEmpty()) {
			setBannerView(home.banners);
		}
		if (home.categories != null && !home.categories.isEmpty()) {
			mCategoryAdapter.addDataAndNotify(home.categories);
		}
		if (home.services != null && !home.services.isEmpty()) {
			mServiceAdapter.addDataAndNotify(home.services);
		}
		showContentView();
	}
	
	@Override
	public void onBannerClick(Banner banner) {
		// The banner type picks the screen to open, and any type not listed does nothing. Types 2,
		// 3 and 6 parse banner.data as a long, so a string that is not a number makes
		// Long.parseLong throw NumberFormatException. Types 4 and 5 pass it as a search keyword.
		switch (banner.type) {
		case 2: {
			Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
			intent.putExtra("extra.service.id", Long.parseLong((String)banner.data));
			startActivity(intent);
		}
			break;
		case 3: {
			Intent intent = new Intent(mActivity, RequirementDetailActivity.class);
			intent.putExtra("extra.requirement.id", Long.parseLong((String) banner.data));
			startActivity(intent);
		}
			break;
		case 1: {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("extra.from", 4);
			intent.putExtra("extra.banner", banner);
			startActivity(intent);
		}
			break;
		case 4: {
			Intent intent = new Intent(mActivity, ServiceSearchListActivity.class);
			intent.putExtra("extra.keyword", (String) banner.data);
			startActivity(intent);
		}
			break;
		case 5: {
			Intent intent = new Intent(mActivity, RequirementSearchListActivity.class);
			intent.putExtra("extra.keyword", (String) banner.data);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		case 6: {
			Intent intent = new Intent(mActivity, CategoryServiceListActivity.class);
			// The category ID from the banner is turned into a name through the activity, because
			// CategoryServiceListActivity takes a category name rather than an ID.
			intent.putExtra("extra.category.name", mActivity.getCategoryNameByID(Long.parseLong((String) banner.data)));
			intent.putExtra("extra.category.type.id", 1);
			startActivity(intent);
		}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		switch (parent.getId()) {
		case R.id.category_grid:
			// The last grid cell opens SearchActivity instead of a category. With 8 cells,
			// position 7 opens the search screen and positions 0 to 6 open their category.
			if (position == (mCategoryAdapter.getCount() - 1)) {
				intent.setClass(mActivity, SearchActivity.class);
			} else {
				intent.setClass(mActivity, CategoryServiceListActivity.class);
				intent.putExtra("extra.category.name", ((Category) mCategoryAdapter.getItem(position)).name);
				intent.putExtra("extra.category.type.id", 1);
			}
			startActivity(intent);
			break;
		case R.id.service_list:
			// Passes the image URL along with the ID so the detail screen receives both.
			ServiceInfo service = mServiceAdapter.getItem(position);
			intent.setClass(mActivity, ServiceDetailActivity.class);
			intent.putExtra("extra.service.id", service.id);
			intent.putExtra("extra.service.item.image.url", service.imageUrl);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void reload() {
		// Always goes to the network, skipping the offline cache check that getData does.
		getHomeData();
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_HOME: {
			// The data is cast to HomeData here, so the GET_HOME request must produce that type.
			setViewData((HomeData) data);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onHttpCacheData(URL url, final String data) {
		switch (url) {
		case GET_HOME: {
			// Saves the raw response on a separate thread so the database write stays off the UI
			// thread. This saved string is what getData parses when there is no network.
			new Thread(new Runnable() {
				@Override
				public void run() {
				    mHomeService.saveData(data);
				}
			}).start();
		}
			break;
		default:
			break;
		}
	}

}
