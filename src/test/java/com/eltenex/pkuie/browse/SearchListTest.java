/*
 * Robolectric tests of the service result list (ServiceSearchListActivity) and of
 * NearServiceActivity, covering filters, sorting, paging, pull to refresh and the empty view. Each
 * test starts a stub server and a session, then opens a screen with the intent from services().
 * names() and options() join shown names with commas so that a whole ordering can be compared as
 * one string, and shows() polls until the list's joined names equal an expected string. Filters
 * are driven through BrowseSupport.pick with an index into the matching popup.
 */
package com.eltenex.pkuie.browse;

import static com.eltenex.pkuie.browse.BrowseSupport.items;
import static com.eltenex.pkuie.browse.BrowseSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.search.NearServiceActivity;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.service.bean.Option;
import com.eltenex.service.bean.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The service result list: filters, paging, pull to refresh and the no-data view. */
@RunWith(RobolectricTestRunner.class)
public class SearchListTest {

	/**
	 * Started fresh for each test; paging tests insert rows into its store.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		BrowseSupport.startedSession();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every test opens its screen with this intent: a keyword plus category parent id 1 and type
	 * id 1; a null keyword is put into the intent as null.
	 */
	private static Intent services(String keyword) {
		return new Intent().putExtra("extra.keyword", keyword).putExtra("extra.category.parent.id", 1)
				.putExtra("extra.category.type.id", 1);
	}

	/**
	 * The id names the pull-to-refresh wrapper, so the inner ListView is taken from it.
	 */
	private static ListView list(Activity activity) {
		return ((RefreshLoadmoreListView) activity.findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Each item is cast to ServiceInfo, so any other item type throws; an empty adapter gives an
	 * empty string.
	 */
	private static String names(ListAdapter items) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((ServiceInfo) items.getItem(i)).name);
		}
		return names.toString();
	}

	/**
	 * Same joining as names(), but for Option rows in a filter popup.
	 */
	private static String options(ListAdapter options) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < options.getCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((Option) options.getItem(i)).name);
		}
		return names.toString();
	}

	private static boolean shows(Activity activity, String names) throws Exception {
		// Exact string equality: order counts, and any extra or missing item keeps the wait going
		// until it times out.
		return TestSupport.await(() -> names.equals(names(items(list(activity)))));
	}

	@Test
	public void areaCategoryAndSortChangeTheServices() throws Exception {
		Activity activity = Robolectric.buildActivity(ServiceSearchListActivity.class, services(null)).setup().get();
		// Seven services are shown; 商业计划书辅导 appears twice because two rows share that name.
		assertTrue(shows(activity, "创业计划书设计,创业咨询辅导,商标法律咨询,品牌设计,商业计划书辅导,创业政策答疑,商业计划书辅导"));

		// Sort option 3 must give this order of the same seven rows.
		pick(activity, R.id.sort_layout, BrowseSupport.SORTS, 3);
		assertTrue(shows(activity, "商业计划书辅导,创业政策答疑,商业计划书辅导,商标法律咨询,创业咨询辅导,品牌设计,创业计划书设计"));

		// The saved city's areas, loaded by the start; 海淀区 opens its zones, whose first takes the whole district.
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.base_loading_layout).getVisibility() == View.GONE));
		// Index 2 picks 海淀区 from the options listed below; the first entry in the zone list then
		// selects the whole district.
		pick(activity, R.id.location_layout, BrowseSupport.DISTRICTS, 2);
		ListAdapter districts = BrowseSupport.shown(BrowseSupport.DISTRICTS).getAdapter();
		assertEquals("全国,北京,海淀区,朝阳区,东城区", options(districts));
		BrowseSupport.shown(BrowseSupport.BUSINESSES).performItemClick(null, 0, 0);
		assertTrue(shows(activity, "创业咨询辅导,创业计划书设计"));
		// Picking the whole district sets the location label to 全部海淀区.
		assertEquals("全部海淀区", ((TextView) activity.findViewById(R.id.location_text)).getText().toString());

		// Category option 3 narrows the two Haidian services down to one.
		pick(activity, R.id.category_layout, BrowseSupport.CATEGORIES, 3);
		assertTrue(shows(activity, "创业计划书设计"));
	}

	@Test
	public void distanceLimitsTheNearbyServices() throws Exception {
		Activity activity = Robolectric.buildActivity(NearServiceActivity.class, services(null)).setup().get();
		// With no distance chosen, the nearby list shows two services.
		assertTrue(shows(activity, "创业计划书设计,创业咨询辅导"));

		// Distance option 0 leaves only 创业咨询辅导.
		pick(activity, R.id.location_layout, BrowseSupport.DISTANCES, 0);
		assertTrue(shows(activity, "创业咨询辅导"));
	}

	@Test
	public void loadMoreStopsAtTheLastPageAndRefreshStartsAgain() throws Exception {
		// Inserts 25 rows named 翻页服务0 to 翻页服务24; with the keyword 翻页 these are the only matches.
		for (int i = 0; i < 25; i++) {
			server.store.insert("services", JSONObject.parseObject("{\"serviceName\":\"翻页服务" + i
					+ "\",\"categoryParentId\":1,\"categoryId\":101,\"newPrice\":1,\"userID\":1,\"creTime\":\"2023-01-"
					+ (10 + i) + "\"}"));
		}
		ServiceSearchListActivity activity = Robolectric.buildActivity(ServiceSearchListActivity.class, services("翻页")).setup().get();
		RefreshLoadmoreListView view = (RefreshLoadmoreListView) activity.findViewById(R.id.listview);
		// The first page holds 20 rows, with 翻页服务24 first.
		assertTrue(TestSupport.await(() -> items(list(activity)).getCount() == 20));
		assertEquals("翻页服务24", ((ServiceInfo) items(list(activity)).getItem(0)).name);

		view.onLastItemVisible();
		// Load-more appends the last 5, for 25 in all.
		assertTrue(TestSupport.await(() -> items(list(activity)).getCount() == 25));
		// The server said there is no more: the end of the list asks for nothing.
		view.onLastItemVisible();
		// The sleep lets any wrongly sent request return, and idling the main looper runs its
		// callbacks, so an extra page would show before the count is checked.
		Thread.sleep(300);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(25, items(list(activity)).getCount());

		server.store.insert("services", JSONObject.parseObject("{\"serviceName\":\"翻页新服务\",\"categoryParentId\":1,"
				+ "\"categoryId\":101,\"newPrice\":1,\"userID\":1,\"creTime\":\"2024-12-01\"}"));
		// onRefresh is called directly; it must reload from the first page, which holds 20 rows
		// with the newly inserted row first.
		activity.onRefresh(view);
		assertTrue(TestSupport.await(() -> items(list(activity)).getCount() == 20
				&& "翻页新服务".equals(((ServiceInfo) items(list(activity)).getItem(0)).name)));
	}

	@Test
	public void noResultShowsTheNoDataView() throws Exception {
		// A keyword that matches nothing must show the empty layout and leave the list with zero
		// items.
		Activity activity = Robolectric.buildActivity(ServiceSearchListActivity.class, services("没有这样的服务")).setup().get();
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
		assertEquals(0, items(list(activity)).getCount());
	}
}
