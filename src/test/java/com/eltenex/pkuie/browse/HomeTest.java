/*
 * Robolectric tests of the home tab of MainActivity, run against a stub server that each test
 * starts in setUp and stops in tearDown. setUp also begins the session, builds MainActivity and
 * waits until the feed holds three items, so every test starts from a loaded feed. Most checks
 * follow one path: click() presses a view and takes the intent it started from the activity's
 * shadow, then showsData() builds the screen that intent names and searches it for a list with
 * items. The tests cover the shortcut buttons, the banner, the ticker, feed item clicks and feed
 * paging.
 */
package com.eltenex.pkuie.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.FindRequirementActivityNew;
import com.eltenex.pkuie.FindServiceActivityNew;
import com.eltenex.pkuie.MyNearResouseActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.requirement.QuestionListActivityNew;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.pkuie.ui.search.PersonSearchListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.bean.HomeDynamics;
import com.eltenex.service.view.ScrollTopBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The Home tab of MainActivity: its buttons, banner, ticker and feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Its store holds the tables the tests read from and insert into; each test gets a fresh
	 * server from setUp.
	 */
	private StubServer server;
	private MainActivity main;
	private RefreshLoadmoreListView feed;

	@Before
	public void setUp() throws Exception {
		// The server is started before the session and the activity are built, so the activity's
		// first requests reach it.
		server = TestSupport.startServer();
		BrowseSupport.startedSession();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		feed = (RefreshLoadmoreListView) main.findViewById(R.id.new_listview);
		// Waits for exactly the three seeded feed items; await returns false if this never holds,
		// and assertTrue then fails the setup itself.
		assertTrue(TestSupport.await(() -> BrowseSupport.items(feed.getRefreshableView()).getCount() == 3));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Clicks the view and returns the intent it started. */
	private Intent click(View view) {
		view.performClick();
		// The shadow hands back the next started intent and removes it, or null if the click
		// started nothing, in which case callers fail with a NullPointerException on getComponent.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Some list of the screen the intent opens shows items from the server. */
	private static boolean showsData(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// Passing the intent gives the screen the same extras as a real launch.
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		// The whole decor view is searched because each target screen keeps its list under a
		// different id.
		return TestSupport.await(() -> hasItems(screen.getWindow().getDecorView()));
	}

	/**
	 * Depth-first search that stops at the first ListView with a non-null adapter and at least one
	 * item; the adapter check comes first because items() reads from it.
	 */
	private static boolean hasItems(View view) {
		if (view instanceof ListView && ((ListView) view).getAdapter() != null
				&& BrowseSupport.items((ListView) view).getCount() > 0) {
			return true;
		}
		// The instanceof check sits in the loop condition, so a leaf view skips the loop and
		// returns false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasItems(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachButtonOpensItsScreenWithItsData() throws Exception {
		// Pairs of a view id and the activity class its click must start; three ids map to
		// CategoryServiceListActivity, and only their extras would tell them apart, which this
		// test does not check.
		Object[][] buttons = {{R.id.market_layout, FindServiceActivityNew.class}, {R.id.find_job, FindRequirementActivityNew.class},
				{R.id.question_answer, QuestionListActivityNew.class}, {R.id.join_activity, CategoryServiceListActivity.class},
				{R.id.course, CategoryServiceListActivity.class}, {R.id.teacher, PersonSearchListActivity.class},
				{R.id.requirement, RequirementSearchListActivity.class}, {R.id.activity, CategoryServiceListActivity.class},
				{R.id.home_round_iv, MyNearResouseActivity.class}};
		for (Object[] button : buttons) {
			Intent intent = click(main.findViewById((Integer) button[0]));
			assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
			// The short class name is the failure message, so a failure names the screen that
			// showed no data.
			assertTrue(intent.getComponent().getShortClassName(), showsData(intent));
		}
		// 课程中心 asks a guest to log in first.
		assertEquals(LoginActivity.class.getName(), click(main.findViewById(R.id.select_class)).getComponent().getClassName());
	}

	@Test
	public void bannerTickerAndFeedOpenTheirItems() throws Exception {
		// Banner pages are added after their data arrives, so child 0 is read only after at least
		// one child exists.
		assertTrue(TestSupport.await(() -> ((ViewGroup) main.findViewById(R.id.banner_view)).getChildCount() > 0));
		// The first banner (type 4) searches services for its keyword.
		Intent banner = click(((ViewGroup) main.findViewById(R.id.banner_view)).getChildAt(0).findViewById(R.id.image));
		assertEquals(ServiceSearchListActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("创业", banner.getStringExtra("extra.keyword"));
		assertTrue(showsData(banner));

		// The ticker opens the post it shows: a course or a service.
		final ScrollTopBarView bar = (ScrollTopBarView) main.findViewById(R.id.scrollBar_layout);
		// getCurrText can throw IndexOutOfBoundsException before the bar has any texts; that case
		// counts as not shown yet.
		assertTrue(TestSupport.await(() -> {
			try {
				return bar.getCurrText() != null;
			} catch (IndexOutOfBoundsException notYet) {
				return false;
			}
		}));
		// The shown title is read before the click, so the post looked up below is the one the
		// click opened.
		String shown = bar.getCurrText();
		Intent ticker = click(main.findViewById(R.id.scroll_ll));
		JSONObject post = null;
		// The loop keeps the last row whose title equals the shown text; if no row matches, post
		// stays null and the next assertion throws a NullPointerException.
		for (Object o : server.store.table("dynamics")) {
			post = shown.equals(((JSONObject) o).getString("title")) ? (JSONObject) o : post;
		}
		// A categoryParentId of 3 must open CourseDetailActivity; any other value must open
		// ServiceDetailActivity.
		assertEquals(post.getIntValue("categoryParentId") == 3 ? CourseDetailActivity.class.getName()
				: ServiceDetailActivity.class.getName(), ticker.getComponent().getClassName());
		assertEquals(post.getLongValue("id"), ticker.getLongExtra("extra.service.id", 0));

		ListView list = feed.getRefreshableView();
		// The item click at position 1 must open the service with id 1.
		list.performItemClick(null, 1, 0);
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(ServiceDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(1, item.getLongExtra("extra.service.id", 0));
	}

	@Test
	public void feedRefreshesAndLoadsTheNextPageAtTheEnd() throws Exception {
		// Twelve rows plus the three seeded ones give 15; the creTime day grows with i, so the row
		// for i = 11 is the latest.
		for (int i = 0; i < 12; i++) {
			server.store.insert("dynamics", JSONObject.parseObject("{\"title\":\"新动态" + i + "\",\"userID\":1,\"realname\":\"张老师\","
					+ "\"categoryParentId\":1,\"categoryId\":101,\"newPrice\":1,\"creTime\":\"2025-01-" + (10 + i) + " 10:00:00\"}"));
		}
		ListView list = feed.getRefreshableView();
		feed.setRefreshing();
		// The refresh loads a first page of 10, newest first, so item 0 must be the row for i =
		// 11.
		assertTrue(TestSupport.await(() -> BrowseSupport.items(list).getCount() == 10
				&& "新动态11".equals(((HomeDynamics) BrowseSupport.items(list).getItem(0)).desc)));
		feed.onLastItemVisible();
		// Load-more appends the remaining 5 rows for a total of 15.
		assertTrue(TestSupport.await(() -> BrowseSupport.items(list).getCount() == 15));
		// All 15 are shown: the end of the list asks for nothing more.
		feed.onLastItemVisible();
		// The sleep gives any wrongly sent request time to return, and idling the main looper runs
		// its posted callbacks, so an extra load would change the count before it is checked.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(15, BrowseSupport.items(list).getCount());
	}
}
