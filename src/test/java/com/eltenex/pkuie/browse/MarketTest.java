/*
 * Robolectric tests of the service market, the requirement market, the nearby-resources screen and
 * the course category list, each built directly and run against a stub server and session set up
 * per test. listOf waits until a list has an adapter holding items, and the tests then compare
 * list and grid contents with the server's store or with seeded values. They also click rows and
 * grid cells and check the extras of the started intents. The course test carries the intent from
 * the category grid into CategoryServiceListActivity to check the courses that screen loads.
 */
package com.eltenex.pkuie.browse;

import static com.eltenex.pkuie.browse.BrowseSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltenex.pkuie.FindRequirementActivityNew;
import com.eltenex.pkuie.FindServiceActivityNew;
import com.eltenex.pkuie.MyNearResouseActivity;
import com.eltenex.pkuie.NewCategoryListActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.SearchKeyWordInfo;
import com.eltenex.service.bean.ServiceInfo;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The service and requirement markets, nearby resources and the course categories. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	/**
	 * Started fresh for each test; tests read its store to derive expected counts.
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
	 * The view under the given id must be a ListView or the cast throws; the method returns only
	 * after the list has loaded at least one item, and fails the test otherwise.
	 */
	private static ListView listOf(Activity activity, int id) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		// The adapter null check comes first because items() reads from the adapter.
		assertTrue(TestSupport.await(() -> list.getAdapter() != null && items(list).getCount() > 0));
		return list;
	}

	@Test
	public void marketsListTheServersServicesAndRequirements() throws Exception {
		Activity services = Robolectric.buildActivity(FindServiceActivityNew.class).setup().get();
		ListView list = listOf(services, R.id.listview);
		// Every service (type 1) the server holds, whichever area seeded it: no course, funding or answer.
		assertEquals(server.store.table("services").stream().filter(s -> ((JSONObject) s).getIntValue("type") == 1).count(),
				items(list).getCount());
		// Clicking row 0 must start a screen whose extra.service.id equals that row's id.
		list.performItemClick(null, 0, 0);
		assertEquals(((ServiceInfo) items(list).getItem(0)).id,
				shadowOf(services).getNextStartedActivity().getLongExtra("extra.service.id", 0));

		// The banners and the service categories, then "more".
		assertEquals(View.VISIBLE, services.findViewById(R.id.banner_view).getVisibility());
		// The service category grid shows four cells.
		assertEquals(4, ((AdapterView<?>) services.findViewById(R.id.category_grid)).getCount());

		Activity requirements = Robolectric.buildActivity(FindRequirementActivityNew.class).setup().get();
		list = listOf(requirements, R.id.listview);
		assertEquals(3, items(list).getCount());
		assertEquals("寻找创业合伙人", ((Requirement) items(list).getItem(0)).name);
		// The shown requirement categories (parent 2); one opens its requirements.
		AdapterView<?> grid = (AdapterView<?>) requirements.findViewById(R.id.category_grid);
		// Four requirement categories are shown, with 设计制作 first.
		assertEquals(4, grid.getCount());
		assertEquals("设计制作", ((Category) grid.getItemAtPosition(0)).name);
		// Clicking the first cell must open RequirementSearchListActivity with category id 201.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(requirements).getNextStartedActivity();
		assertEquals(RequirementSearchListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(201, intent.getIntExtra("extra.category.id", 0));
	}

	@Test
	public void nearbyGroupsWhatIsAroundTheUser() throws Exception {
		Activity near = Robolectric.buildActivity(MyNearResouseActivity.class).setup().get();
		ListView list = listOf(near, R.id.search_matched_listview);
		SearchKeyWordInfo services = (SearchKeyWordInfo) items(list).getItem(0);
		// Within 5 km of Haidian: two services, not the one in Chaoyang.
		assertEquals(2, services.dataTotal);
		assertEquals(2, services.childInfos.size());
	}

	@Test
	public void courseCategoryTagOpensItsCourses() throws Exception {
		Activity categories = Robolectric.buildActivity(NewCategoryListActivity.class).setup().get();
		ListView list = listOf(categories, R.id.listview);
		// 综合, the two course categories, then the gold zone row.
		assertEquals(4, list.getCount());
		// Position 1 is the first course category, since 综合 comes first.
		list.performItemClick(null, 1, 1);
		AdapterView<?> grid = (AdapterView<?>) categories.findViewById(R.id.gridview);
		// That category shows one tag, and clicking it carries category id 301.
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(categories).getNextStartedActivity();
		assertEquals(CategoryServiceListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(301, intent.getIntExtra("extra.category.id", 0));

		// The captured intent is replayed so the course list opens with the same extras the tag
		// click gave it.
		Activity courses = Robolectric.buildActivity(CategoryServiceListActivity.class, intent).setup().get();
		ListView found = ((com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView) courses.findViewById(R.id.listview))
				.getRefreshableView();
		// This area's course and the order area's course of the same category.
		assertTrue(TestSupport.await(() -> items(found).getCount() == 2));
		assertEquals("设计思维创新课程", ((ServiceInfo) items(found).getItem(0)).name);
	}
}
