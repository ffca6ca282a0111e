/*
 * Lets the user pick a city and then an area within it, and returns both to the caller. A two-page
 * pager that cannot be swiped holds an alphabetically indexed city list and an area list. City
 * data loads on a worker thread, and the handler builds the indexed adapter once it arrives.
 * Tapping a city loads its areas on another worker thread and switches to the second page. If that
 * city is the one the caller passed in, the caller's area is ticked. Tapping an area sends back
 * extra.city and extra.area with RESULT_OK.
 */
package com.eltenex.pkuie.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltenex.lib.adapter.CommonPagerAdapter;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.view.LetterView;
import com.eltenex.lib.view.MySectionIndexer;
import com.eltenex.lib.view.NotSlideViewPager;
import com.eltenex.lib.view.PinnedHeaderListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.CityListAdapter;
import com.eltenex.service.adapter.SelectOptionAdapter;
import com.eltenex.service.bean.City;
import com.eltenex.service.bean.Option;
import com.eltenex.service.db.DBCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 选择所在地 (城市与地区) */
@SuppressLint("HandlerLeak")
public class SelectLocationActivity extends BaseTaskActivity implements AdapterView.OnItemClickListener{
	/** 获取城市列表完成 */
	private static final int MESSAGE_GET_CITY_LIST_COMPLETE = 1;
	/** 获取地区列表完成 */
	private static final int MESSAGE_GET_AREA_LIST_COMPLETE = 2;
	private NotSlideViewPager mViewPager;
	private PinnedHeaderListView mCityListView;
	private LetterView mLetter;
	private SelectOptionAdapter mAreaAdapter;
	/**
	 * Section titles for the indexer: slot 0 is the located city, slot 1 is hot cities, then the
	 * letters, which skip I, O, U and V.
	 */
	private String[] mSections = null;
	/**
	 * Character offsets in this string are used as section indexes, so it lines up with mSections
	 * only while the locate and hot words are one character each; then, for example, "B" sits at
	 * offset 3, matching mSections[3].
	 */
	private String mAllCharacter = null;
	private MySectionIndexer mIndexer;
	/**
	 * Number of cities per section, in mSections order; initData fills it before initCityView
	 * builds the indexer.
	 */
	private int[] mCounts;
	private List<City> mCityList;
	private DBCity mDBCity;
	private CityListAdapter mCityAdapter;
	/**
	 * Kept so the area result can be paired with its city and compared with the caller's city.
	 */
	private String selectedCity = null;// 用户选择的城市
	private List<Option> areaOptions = null;// 用户选择的城市下面的地区
	/** 入口传入的城市（用于对号） */
	private String city = null;
	/** 入口传入的地区（用于对号） */
	private String area = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSections = new String[] { getString(R.string.locate_city), getString(R.string.hot), "A", "B", "C", "D", "E",
				"F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };
		mAllCharacter = getString(R.string.locate_word) + getString(R.string.hot_word) + "ABCDEFGHJKLMNPQRSTWXYZ";
		mDBCity = new DBCity(this);
		getExtras();
		addTitleViewWithBack(R.string.select_list_area, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		addContentView(R.layout.activity_select_location);
		initView();
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	/**
	 * On the area page, back returns to the city list instead of closing, so another city can be
	 * chosen.
	 */
	private void backPressed() {
		if (mViewPager.getCurrentItem() == 1) {
			mViewPager.setCurrentItem(0);
		} else {
			finishWithAnimation();
		}
	}

	/**
	 * Database reads run off the main thread; the list is bound to views only after the handler
	 * receives MESSAGE_GET_CITY_LIST_COMPLETE.
	 */
	private void getDatas() {
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DBCity dbCity = new DBCity(SelectLocationActivity.this);
				List<City> mCityList = dbCity.getCityListByLetterAsc();
				List<City> mHotCityList = dbCity.getHotCityList();
				// initData fills mCityList and mCounts on this worker thread before the message is
				// sent, so the handler sees them complete.
				initData(mCityList, mHotCityList);
				mHandler.sendEmptyMessage(MESSAGE_GET_CITY_LIST_COMPLETE);
			}
		}).start();
	}

	/**
	 * 把定位城市、热门城市与其它城市列表全部加入到一个List中
	 */
	private void initData(List<City> cityList, List<City> hotCityList) {
		mCityList = new ArrayList<City>();
		// Collections.sort is stable, so cities sharing a letter keep the order the database
		// returned.
		Collections.sort(cityList, new MyComparator());
		// 定位城市
		String mLbsCityName = StringUtils.isEmpty(getSession().mLbsCity) ? getString(R.string.locate_fail) : getSession().mLbsCity;
		List<City> locationCityList = new ArrayList<City>();
		locationCityList.add(new City(mLbsCityName));

		// Order matters: the counts assume the located entry first, hot cities second, then the
		// letter groups in sorted order.
		mCityList.addAll(locationCityList);
		mCityList.addAll(hotCityList);
		mCityList.addAll(cityList);
		// Example: with 8 hot cities and 3 cities under "A", counts start [1, 8, 3, ...]; each
		// city's letter must occur in mAllCharacter to give a valid slot.
		mCounts = new int[mSections.length];
		mCounts[0] = locationCityList.size();
		mCounts[1] = hotCityList.size();
		int index;
		for (City city : cityList) {
			index = mAllCharacter.indexOf(city.letter);
			mCounts[index] += 1; //数量+1
		}
	}

	private void getExtras() {
		Intent i = getIntent();
		if (i != null) {
			city = i.getStringExtra("extra.city");
			area = i.getStringExtra("extra.area");
		}
	}

	/** 把地区名称列表转换成赋给Adapter */
	private void setSecondAdapterData(List<Option> areaOptions) {
		// 选择方案的地址列表添加对号
		if (area != null) {
			for (Option option : areaOptions) {
				if (area.equals(option.name)) {
					option.isChecked = true;
				}
			}
		}
		mAreaAdapter.setDataAndNotify(areaOptions);
	}

	private void initCityView() {
		mLetter.setOnLetterClickListener(new LetterView.OnLetterClickListener() {
			@Override
			public void onLetterClick(String s) {
				// The letter view reports the full hot and locate labels, which are swapped for
				// their one-character forms so indexOf finds their section.
				int position = -1;
				if (s != null) {
					int section;
					if (s.equals(getString(R.string.hot))) {
						s = getString(R.string.hot_word);
					}
					else if (s.equals(getString(R.string.locate))) {
						s = getString(R.string.locate_word);
					}
					section = mAllCharacter.indexOf(s);
					position = mIndexer.getPositionForSection(section);
					// -1 means the section has no position, so the list stays where it is.
					if (position != -1) {
						mCityListView.setSelection(position);
					}
				}
			}
		});
		// Must run after initData, since the indexer and adapter are built from mCounts and
		// mCityList.
		mIndexer = new MySectionIndexer(mSections, mCounts);
		mCityAdapter = new CityListAdapter(mCityList, mIndexer, this);
		mCityListView.setAdapter(mCityAdapter);
		mCityListView.setOnScrollListener(mCityAdapter);
		mCityListView.setPinnedHeaderView(LayoutInflater.from(this)
				.inflate(R.layout.listitem_city_header, mCityListView, false));
		mCityAdapter.setOnCityItemClickListener(new CityListAdapter.OnCityItemClickListener() {
			@Override
			public void onCityItemClick(int position, String cityName) {
				// The locate-fail placeholder is not a real city, so it opens no area list.
				if (!cityName.equals(getString(R.string.locate_fail))) {
					selectedCity = cityName;
					getAreaNameListByCity(cityName);
				}
			}
		});
	}

	private void initView() {
		mViewPager = (NotSlideViewPager) findViewById(R.id.viewpager);
		View cityView = getLayoutInflater().inflate(R.layout.activity_select_city, null);
		mCityListView = (PinnedHeaderListView) cityView.findViewById(R.id.listview);
		mLetter = (LetterView) cityView.findViewById(R.id.letterview);

		ListView areaListView = (ListView) getLayoutInflater().inflate(R.layout.activity_select_list_listview, null);
		// Page 0 is the city list and page 1 the area list; backPressed and the handler switch
		// pages by these indexes.
		CommonPagerAdapter mAdapter = new CommonPagerAdapter(new View[] { cityView, areaListView });
		mViewPager.setAdapter(mAdapter);
		areaListView.setOnItemClickListener(this);
		mAreaAdapter = new SelectOptionAdapter(this);
		areaListView.setAdapter(mAreaAdapter);
		getDatas();
	}

	/** 获取该城市的所有地域名称 */
	private void getAreaNameListByCity(final String city) {
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> areaNameList = mDBCity.getAreaNameListByCityName(city);
				// areaOptions is rebuilt from scratch on each city tap and read by the handler
				// after the message arrives.
				areaOptions = new ArrayList<Option>();
				for (int i = 0; i < areaNameList.size(); i++) {
					areaOptions.add(new Option(areaNameList.get(i)));
				}
				mHandler.sendEmptyMessage(MESSAGE_GET_AREA_LIST_COMPLETE);
			}
		}).start();
	}

	/**
	 * Created on the main thread during construction, so dispatchMessage runs there; it hides the
	 * loading indicator for both messages before acting.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case MESSAGE_GET_CITY_LIST_COMPLETE:
				initCityView();
				break;
			case MESSAGE_GET_AREA_LIST_COMPLETE:
				mViewPager.setCurrentItem(1);
				// The caller's area is ticked only when the chosen city is the one passed in;
				// otherwise the list is shown unmarked.
				if (city != null && selectedCity.equals(city)) {
					setSecondAdapterData(areaOptions);
				} else {
					mAreaAdapter.setDataAndNotify(areaOptions);
				}
				break;
			}
		}
	};

	public class MyComparator implements Comparator<City> {
		@Override
		public int compare(City city1, City city2) {
			// Orders only by the city's letter string.
			return city1.letter.compareTo(city2.letter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns the chosen city and area under the same keys the activity reads on entry, then
		// finishes.
		Intent i = new Intent();
		Option secondOption = mAreaAdapter.getItem(position);
		i.putExtra("extra.city", selectedCity);
		i.putExtra("extra.area", secondOption.name);
		setResult(RESULT_OK, i);
		finish();
	}
}
