/*
 * A shared screen for the service and requirement markets. Subclasses supply the list adapter and
 * the home-data request, and this class fills the banner and category grid from whichever home
 * data arrives. The type of that data sets mParentId, which decides where category taps lead.
 */
package com.eltenex.pkuie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.lib.bean.LocationInfo;
import com.eltenex.lib.view.viewflow.BannerView;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.pkuie.ui.search.SearchActivity;
import com.eltenex.service.adapter.HomeBannerAdapter;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.RequirementHomeData;
import com.eltenex.service.bean.ServiceHomeData;
import com.eltenex.service.request.URL;

import java.util.List;

/**
 * 服务、需求市场的基类：广告、分类、列表标题和热门列表，按当前位置请求数据
 */
public abstract class BaseMarketActivity extends BaseTaskActivity implements AdapterView.OnItemClickListener {

	protected TextView mListLabelTextView;
	private BannerView mBannerView;
	private MarketCategoryGridAdapter mCategoryAdapter;
	/** 分类的父类：服务1，需求2 */
	private int mParentId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_base_market);
		mListLabelTextView = (TextView) findViewById(R.id.list_label);
		mBannerView = (BannerView) findViewById(R.id.banner_view);
		mCategoryAdapter = new MarketCategoryGridAdapter(this);
		GridView gridView = (GridView) findViewById(R.id.category_grid);
		gridView.setAdapter(mCategoryAdapter);
		gridView.setOnItemClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		// getAdapter and requestData are called from this onCreate, so a subclass must be ready to
		// answer them before its own onCreate body runs.
		listView.setAdapter(getAdapter());
		listView.setOnItemClickListener(this);
		// 没有位置时按0, 0请求，RequestFactory不发送坐标
		LocationInfo location = getSession().mLocation;
		if (location != null) {
			requestData(location.latitude, location.longitude);
		} else {
			requestData(0, 0);
		}
	}

	/** 市场首页数据中的广告和分类，列表由子类显示 */
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		if (data instanceof ServiceHomeData) {
			setMarketData(((ServiceHomeData) data).banners, ((ServiceHomeData) data).categories);
		} else if (data instanceof RequirementHomeData) {
			// Switches to 2 when requirement data arrives and is never set back, so a screen that
			// only receives ServiceHomeData keeps 1.
			mParentId = 2;
			setMarketData(((RequirementHomeData) data).banners, ((RequirementHomeData) data).categories);
		}
	}

	private void setMarketData(List<Banner> banners, List<Category> categories) {
		// The banner becomes visible only for a non-empty list; a null or empty list leaves its
		// earlier state.
		if (banners != null && !banners.isEmpty()) {
			mBannerView.setAdapter(new HomeBannerAdapter(this, banners, -1));
			mBannerView.setSideBuffer(banners.size());
			mBannerView.setVisibility(View.VISIBLE);
		}
		// Categories are added only while the grid is empty, so a repeated response does not
		// duplicate the cells.
		if (categories != null && mCategoryAdapter.getCount() == 0) {
			mCategoryAdapter.addDataAndNotify(categories);
		}
	}

	/** 分类：最后一格（更多）打开搜索，其余打开该分类的列表 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List taps are ignored here; subclasses handle them by overriding this method.
		if (parent.getId() != R.id.category_grid) {
			return;
		}
		Intent intent = new Intent();
		// The last cell opens search: with 8 cells, position 7 opens SearchActivity.
		if (position == mCategoryAdapter.getCount() - 1) {
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("extra.category.parent.id", mParentId);
		} else if (mParentId == 1) {
			intent.setClass(this, CategoryServiceListActivity.class);
			intent.putExtra("extra.category.name", mCategoryAdapter.getItem(position).name);
			intent.putExtra("extra.category.type.id", 1);
		} else {
			intent.setClass(this, RequirementSearchListActivity.class);
			intent.putExtra("extra.category.id", (int) mCategoryAdapter.getItem(position).id);
			intent.putExtra("extra.category.parent.id", 2);
			intent.putExtra("extra.category.type.id", 2);
		}
		startActivity(intent);
	}

	/**
	 * Receives 0, 0 when the session has no location.
	 */
	protected abstract void requestData(double latitude, double longitude);

	protected abstract BaseAdapter getAdapter();
}
