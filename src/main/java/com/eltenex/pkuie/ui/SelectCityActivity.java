/*
 * Lets the user pick a city from a sectioned list: the located city comes first, then hot cities,
 * then all cities grouped by initial letter. A worker thread reads the cities from the database
 * and builds the list and the per-section counts. A handler message then builds the views on the
 * main thread and starts location if none is known yet. Location broadcasts rewrite the first row.
 * A pick is either handed back to the caller or stored in the session and preferences before areas
 * are loaded, and handler message 39321 closes the screen.
 */
package com.eltenex.pkuie.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.view.LetterView;
import com.eltenex.lib.view.MySectionIndexer;
import com.eltenex.lib.view.PinnedHeaderListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.adapter.CityListAdapter;
import com.eltenex.service.bean.City;
import com.eltenex.service.db.DBCity;
import com.eltenex.service.utils.PreferenceUtils;
import com.eltenex.service.utils.TencentLocApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCityActivity extends BaseTaskActivity {
	private static final int MESSAGE_GET_DATAS_COMPLETE = 0x20;
	/**
	 * Section titles: index 0 is the located city, index 1 is hot cities, then the initial letters
	 * in use, which leave out I, O, U and V.
	 */
	private String[] mSections = null;
	/**
	 * Holds one character per section in the same order, so indexOf a section character gives its
	 * section index, as long as each of the two resource words is a single character.
	 */
	private String mAllCharacter = null;
	/**
	 * Number of rows in each section, filled by initData and handed to MySectionIndexer.
	 */
	private int[] mCounts;
	private PinnedHeaderListView mListView;
	private MySectionIndexer mIndexer;
	private LetterView mLetter;
	private CityListAdapter mAdapter;
	private List<City> mList;
	private boolean mFromSplash = false;
	private boolean mFromBindBankCard = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message ends the loading state started in getDatas.
			hideLoading();
			switch (msg.what) {
			case MESSAGE_GET_DATAS_COMPLETE: {
				// Runs on the main thread only after the worker has filled mList and mCounts, so
				// the views read finished data.
				initView();
				if (StringUtils.isEmpty(getSession().mLbsCity)) {
					TencentLocApi.getInstance(SelectCityActivity.this).start();
				}
				break;
			}
			// Closes the screen: when launched from the splash screen it opens MainActivity first;
			// otherwise it returns RESULT_OK to the caller.
			case 39321: {
				if (mFromSplash) {
					// 去首页
					Intent intent = new Intent(SelectCityActivity.this,
							MainActivity.class);
					startActivity(intent);
					finishWithAnimation();
				} else {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finishWithAnimation();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.eltenex.service.action.get_current_location_complete")) {
				String city = getSession().mLbsCity;
				// The adapter stays null until initView runs, so a broadcast that arrives while
				// data is loading is dropped; row 0 is the located-city row built in initData.
				if (!StringUtils.isEmpty(city) && mAdapter != null) {
					mAdapter.getItem(0).name = city;
					mAdapter.notifyDataSetChanged();
				}
			} else if (action
					.equals("com.eltenex.service.action.get_current_location_fail")) {
				if (mAdapter != null) {
					mAdapter.getItem(0).name = getString(R.string.locate_fail);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSections = new String[] { getString(R.string.locate_city),
				getString(R.string.hot), "A", "B", "C", "D", "E", "F", "G",
				"H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W",
				"X", "Y", "Z" };
		mAllCharacter = getString(R.string.locate_word)
				+ getString(R.string.hot_word) + "ABCDEFGHJKLMNPQRSTWXYZ";
		getExtras();
		if (mFromSplash) {
			addTitleView(R.string.select_city);
		} else {
			addTitleViewWithBack(R.string.select_city);
		}
		addContentView(R.layout.activity_select_city);
		setNetNormal();
		registerReceiver();
		getDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(mReceiver);
	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			int from = intent.getIntExtra("extra.from", 0);
			// 1 sets mFromSplash (title without a back control, and home is opened after the
			// pick). 2 sets mFromBindBankCard (the pick is returned, not saved). Any other value
			// leaves both flags false.
			if (from == 1) {
				mFromSplash = true;
			} else if (from == 2) {
				mFromBindBankCard = true;
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.eltenex.service.action.get_current_location_complete");
		filter.addAction("com.eltenex.service.action.get_current_location_fail");
		registerReceiver(mReceiver, filter);
	}

	public class MyComparator implements Comparator<City> {
		@Override
		public int compare(City arg0, City arg1) {
			return arg0.letter.compareTo(arg1.letter);
		}
	}

	private void initData(List<City> list, List<City> hotList) {
		mList = new ArrayList<City>();
		// Collections.sort is stable, so cities sharing a letter keep the database order.
		Collections.sort(list, new MyComparator());

		List<City> lbsList = new ArrayList<City>();
		String lbsCity;
		if (StringUtils.isEmpty(getSession().mLbsCity)) {
			lbsCity = getString(R.string.locating);
		} else {
			lbsCity = getSession().mLbsCity;
		}
		// While no location is known, row 0 holds placeholder text, which the location broadcasts
		// later overwrite.
		lbsList.add(new City(lbsCity));
		mList.addAll(lbsList);
		mList.addAll(hotList);
		mList.addAll(list);

		mCounts = new int[mSections.length];
		mCounts[0] = lbsList.size();
		mCounts[1] = hotList.size();
		for (City city : list) {
			// Each city's initial raises its section's count. For example, "C" sits at index 4 of
			// mAllCharacter, after the two words, A and B, which matches mSections[4].
			int index = mAllCharacter.indexOf(city.letter);
			mCounts[index]++;
		}
	}

	private void getDatas() {
		showLoading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; the results reach the UI only through the handler
				// message sent after initData.
				DBCity dbCity = new DBCity(SelectCityActivity.this);
				List<City> list = dbCity.getCityListByLetterAsc();
				List<City> hotList = dbCity.getHotCityList();
				initData(list, hotList);
				mHandler.sendEmptyMessage(MESSAGE_GET_DATAS_COMPLETE);
			}
		}).start();
	}

	private void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.listview);
		mLetter = (LetterView) findViewById(R.id.letterview);
		mLetter.setOnLetterClickListener(new LetterView.OnLetterClickListener() {
			@Override
			public void onLetterClick(String letter) {
				if (letter != null) {
					// The hot and locate labels are swapped for their one-word forms so they can
					// be found in mAllCharacter; a position of -1 means there is no row to jump
					// to.
					if (letter.equals(getString(R.string.hot))) {
						letter = getString(R.string.hot_word);
					} else if (letter.equals(getString(R.string.locate))) {
						letter = getString(R.string.locate_word);
					}
					int section = mAllCharacter.indexOf(letter);
					int position = mIndexer.getPositionForSection(section);
					if (position != -1) {
						mListView.setSelection(position);
					}
				}
			}
		});

		mIndexer = new MySectionIndexer(mSections, mCounts);
		mAdapter = new CityListAdapter(mList, mIndexer, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		// The inflated header is pinned at the top of the list and shows the current section while
		// scrolling.
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.listitem_city_header, mListView, false));
		mAdapter.setOnCityItemClickListener(new CityListAdapter.OnCityItemClickListener() {

			@Override
			public void onCityItemClick(int position, String city) {
				// Rows that show the "locating" or "locate failed" placeholder are not real
				// cities, so clicks on them are ignored.
				if (!city.equals(getString(R.string.locating))
						&& !city.equals(getString(R.string.locate_fail))) {
					if (mFromBindBankCard) {
						Intent intent = new Intent();
						intent.putExtra("extra.city", city);
						setResult(Activity.RESULT_OK, intent);
						finishWithAnimation();
					} else {
						// The city is kept in the session and saved to preferences, and then
						// getAreaList is handed this activity's handler.
						getSession().mCity = city;
						new PreferenceUtils(SelectCityActivity.this)
								.saveCity(city);
						getAreaList(mHandler, true);
					}
				}
			}

		});
	}
}
