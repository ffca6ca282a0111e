/*
 * Tests the buyer's course and activity order screens as user 2 against a stub server.
 * orderInEveryState creates one order of a service in each of the five tab states and one paid
 * order of another service. everyTabListsOne then opens each tab and expects exactly one row. It
 * calls getFragment by reflection so one helper serves both screen classes. Other tests check that
 * a comment takes an order off its tab, that the pay row shows the whole amount, that the studied
 * and applied tabs are counted, that both show an empty word when there are no courses, and that a
 * studied course shows the chapters left.
 */
package com.eltenex.pkuie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.MyActivityActivity;
import com.eltenex.pkuie.MyCourseActivity;
import com.eltenex.pkuie.MyCourseActivityNew;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.publish.PublishTests;
import com.eltenex.pkuie.ui.service.CommentActivity;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import stubserver.StubServer;

/** My courses and activities: each tab lists the buyer's orders in its state; studied and applied courses. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {

	/** The states of the five tabs: to pay, to confirm, to comment, completed, refunded. */
	private static final int[] STATES = {-3, 1, 7, 8, 5};
	/**
	 * Index-aligned with STATES: the tab at TABS[i] shows the orders whose status is STATES[i].
	 */
	private static final int[] TABS = {R.id.tab_pay, R.id.tab_confirm, R.id.tab_comment, R.id.tab_completed, R.id.tab_refund};

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("13800000002", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** One order of the service in each tab's state, plus an order of another service that no tab here shows. */
	private void orderInEveryState(long id) throws Exception {
		for (int state : STATES) {
			// Each pass creates a new order and then overwrites its status, so the five orders
			// differ only in state.
			ServiceInfo info = Orders.ordered(server, id, 1);
			Orders.order(server, info.cartID).put("status", state);
		}
		// This order is of another service and must not appear in any tab, which is why each tab
		// expects exactly one row.
		Orders.paid(server, Orders.PAID_SERVICE);
	}

	private static int rows(Fragment fragment) {
		ListView list = ((RefreshLoadmoreListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
		// Returns 0 before the adapter is set, so a wait can poll from the start; header and
		// footer views are not counted.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The word of the tab's empty view where it shows, else null. */
	private static String emptyWord(Fragment fragment) {
		View empty = fragment.getView().findViewById(R.id.base_no_data_layout);
		// The empty word is returned only while the empty layout is visible, so a list with rows
		// gives null.
		return empty.getVisibility() == View.VISIBLE
				? ((TextView) fragment.getView().findViewById(R.id.base_no_data_text)).getText().toString() : null;
	}

	/** Opens each tab in turn; each lists exactly its one order. */
	private static void everyTabListsOne(Activity screen) throws Exception {
		// Looked up by name because MyCourseActivity and MyActivityActivity are passed here as
		// plain Activity.
		final Method fragment = screen.getClass().getMethod("getFragment", int.class);
		for (int i = 0; i < TABS.length; i++) {
			// The tab is clicked before its fragment is fetched, and the row count is then awaited
			// for that tab.
			screen.findViewById(TABS[i]).performClick();
			final Fragment tab = (Fragment) fragment.invoke(screen, i);
			assertTrue("tab " + i, TestSupport.await(new TestSupport.Condition() {
				public boolean holds() {
					return rows(tab) == 1;
				}
			}));
		}
	}

	@Test
	public void myCourseTabsListTheCourseOrdersByState() throws Exception {
		orderInEveryState(Orders.COURSE);
		everyTabListsOne(Robolectric.buildActivity(MyCourseActivity.class).setup().get());
	}

	@Test
	public void myActivityTabsListTheActivityOrdersByState() throws Exception {
		orderInEveryState(Orders.ACTIVITY);
		MyActivityActivity activities = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
		everyTabListsOne(activities);

		// Commenting the activity that waits for it takes it off its tab.
		activities.findViewById(R.id.tab_comment).performClick();
		// Fragment 2 is the comment tab, in the order of TABS.
		final Fragment waiting = activities.getFragment(2);
		// Waits for the row that shows the comment button, then taps it.
		PublishTests.awaitRowView(waiting.getView(), "评价", R.id.button_right_gravity).performClick();
		Intent toComment = Orders.started(activities);
		final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, toComment).setup().get();
		((RatingBar) comment.findViewById(R.id.rating)).setRating(5);
		((EditText) comment.findViewById(R.id.edittext)).setText("活动组织得很好");
		comment.findViewById(R.id.submit).performClick();
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return comment.isFinishing();
			}
		}));
		// Hands the comment screen's result back to the list; the row count is then checked at
		// once, with no wait.
		shadowOf(activities).receiveResult(toComment, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		assertEquals(0, rows(waiting));
	}

	@Test
	public void waitPayRowNamesTheWholeAmount() throws Exception {
		// At a price of 9.9, three items come to 9.9 × 3 = 29.70, shown with two decimals and the
		// item count.
		server.store.find("services", Orders.ACTIVITY).getJSONObject("serviceVersion").put("newPrice", 9.9);
		Orders.ordered(server, Orders.ACTIVITY, 3);
		MyActivityActivity activities = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
		final Fragment pay = activities.getFragment(0);
		assertTrue(TestSupport.await(() -> rows(pay) == 1));

		ListView list = ((RefreshLoadmoreListView) pay.getView().findViewById(R.id.listview)).getRefreshableView();
		// The index is moved past the header views to reach the first data row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("待付款¥29.70（共3件）", ((TextView) row.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void studiedCoursesArePaidOnesAndAppliedAreAll() throws Exception {
		Orders.ordered(server, Orders.COURSE, 1);
		// The studied tab counts this course once, and the applied tab counts 2 rows against it.
		Orders.paid(server, Orders.COURSE);
		final MyCourseActivityNew courses = Robolectric.buildActivity(MyCourseActivityNew.class).setup().get();

		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return rows(courses.getFragment(0)) == 1 && rows(courses.getFragment(1)) == 2;
			}
		}));
		// With rows present neither empty layout is visible, so emptyWord returns null for both
		// tabs.
		assertNull(emptyWord(courses.getFragment(0)));
		assertNull(emptyWord(courses.getFragment(1)));
	}

	@Test
	public void withoutCoursesBothTabsSayThereAreNone() throws Exception {
		final MyCourseActivityNew courses = Robolectric.buildActivity(MyCourseActivityNew.class).setup().get();
		assertTrue(TestSupport.await(() -> "暂无课程".equals(emptyWord(courses.getFragment(0))) && "暂无课程".equals(emptyWord(courses.getFragment(1)))));
	}

	@Test
	public void studiedCourseShowsTheChaptersLeft() throws Exception {
		// the free course 603 of two chapters, taken and its first chapter studied
		TestSupport.send(RequestFactory.buyFreeCourse(603, 603));
		TestSupport.send(RequestFactory.addChapterProgress(6031));
		final MyCourseActivityNew courses = Robolectric.buildActivity(MyCourseActivityNew.class).setup().get();
		assertTrue(TestSupport.await(() -> rows(courses.getFragment(0)) == 1));

		// the row as the list draws it
		ListView list = ((RefreshLoadmoreListView) courses.getFragment(0).getView().findViewById(R.id.listview)).getRefreshableView();
		// Draws the first data row through the adapter so that its text views can be read.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("学习中", ((TextView) row.findViewById(R.id.text)).getText().toString());
		// Two chapters minus the one studied leaves "剩余1章".
		assertEquals("剩余1章", ((TextView) row.findViewById(R.id.course_apply_status)).getText().toString());
	}
}
