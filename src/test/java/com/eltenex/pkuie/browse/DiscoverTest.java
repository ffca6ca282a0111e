/*
 * Tests the Discover tab's lists and the matched requirement list against a stub server, after
 * setUp runs the saved-city start. FoundHost puts FoundFragment into a bare activity, so the tab
 * is tested without MainActivity. One test checks the first course shown and the detail intent its
 * tap starts, then switches to people. The other opens the matched list for a keyword and counts
 * its items without the list's header and footer.
 */
package com.eltenex.pkuie.browse;

import static com.eltenex.pkuie.browse.BrowseSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.pkuie.ui.found.FoundFragment;
import com.eltenex.pkuie.ui.search.MatchedRequirementListActivity;
import com.eltenex.service.bean.Requirement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The Discover tab's lists and the matched lists after publishing. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	private StubServer server;

	/** The Discover tab as MainActivity hosts it. */
	public static class FoundHost extends BaseActivity {
		/**
		 * The fragment is added in onCreate to the activity's content view, so setup() runs it
		 * through its start.
		 */
		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FoundFragment()).commit();
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		BrowseSupport.startedSession();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void discoverShowsNearbyCoursesAndPeople() throws Exception {
		Activity main = Robolectric.buildActivity(FoundHost.class).setup().get();
		TextView first = (TextView) main.findViewById(R.id.oneText);
		// The title is compared inside the await condition because the list fills in only after
		// the server answers.
		assertTrue(TestSupport.await(() -> "创业讲座：从零到一".equals(first.getText().toString())));
		main.findViewById(R.id.show_one).performClick();
		Intent course = shadowOf(main).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
		// The tap must carry service id 5; the default of 0 makes a missing extra fail.
		assertEquals(5, course.getLongExtra("extra.service.id", 0));

		((RadioButton) main.findViewById(R.id.found_person)).setChecked(true);
		TextView sub = (TextView) main.findViewById(R.id.oneSubId);
		// After switching to people, the first row's sub field is expected to read 10, while the
		// title stays filled.
		assertTrue(TestSupport.await(() -> "10".equals(sub.getText().toString())));
		assertTrue(first.getText().length() > 0);
	}

	@Test
	public void matchedRequirementsFitThePublishedService() throws Exception {
		Intent intent = new Intent().putExtra("extra.keyword", "设计");
		Activity matched = Robolectric.buildActivity(MatchedRequirementListActivity.class, intent).setup().get();
		// RefreshLoadmoreListView wraps the ListView; items drops its header and footer, so the
		// count of 2 is only requirements.
		ListView list = ((RefreshLoadmoreListView) matched.findViewById(R.id.listview)).getRefreshableView();
		// Both requirements of the design category (201, "设计制作"): this area's and the detail area's.
		assertTrue(TestSupport.await(() -> items(list).getCount() == 2));
		// The first item is matched by its requirement name.
		assertEquals("需要设计一个Logo", ((Requirement) items(list).getItem(0)).name);
	}
}
