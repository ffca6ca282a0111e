/*
 * Drives the Me tab of MainActivity against a stub server started for each test, with a seed user
 * logged in during setUp. One test goes from the shown user through the account screen's logout
 * and back, checking that the tab swaps its logged-in view for the login entry and that the header
 * then opens the login screen. The other adds follows, fans and collections, partly through app
 * requests and partly straight into the server's store, then checks the three counts the tab
 * shows.
 */
package com.eltenex.pkuie.accounts;

import static com.eltenex.pkuie.accounts.Accounts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.UserManagerActivity;
import com.eltenex.service.Session;
import com.eltenex.service.request.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The Me tab shows the logged-in user and the user's counts, and the login entry once the user has logged out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/**
	 * Started per test; tests also write seed rows straight into its store.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// the session set-up the start (SplashActivity) makes
		Session.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
		// The seed account whose name the first test expects on the tab and whose bound mobile the
		// account screen shows.
		TestSupport.login("13800000002", "123456");
	}

	@After
	public void tearDown() {
		// Stops the server this test's setUp started.
		server.stop();
	}

	@Test
	public void showsUserThenLoginEntryAfterLogout() throws Exception {
		// setup() runs the activity through create, start and resume, so the tab views exist
		// before the click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_tab_user);
		assertTrue(TestSupport.await(() -> main.findViewById(R.id.top_content_login_success).isShown()));
		assertEquals("李同学", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		// While logged in, the login entry is GONE, the reverse of the state checked after logout.
		assertEquals(View.GONE, main.findViewById(R.id.top_content_login).getVisibility());

		// Robolectric records the started intent instead of launching it, so the test builds
		// UserManagerActivity from that intent itself.
		click(main, R.id.top);
		Intent manage = shadowOf(main).getNextStartedActivity();
		assertEquals(UserManagerActivity.class.getName(), manage.getComponent().getClassName());
		UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class, manage).setup().get();
		// the account screen's own request (the bound mobile) answers before the user logs out
		TextView mobile = (TextView) manager.findViewById(R.id.bind_mobile_text);
		assertTrue(TestSupport.await(() -> "13800000002".equals(mobile.getText().toString())));
		click(manager, R.id.logout);
		// The confirm dialog's button is found by the string resource id R.string.logout used as
		// its view id.
		ShadowDialog.getLatestDialog().findViewById(R.string.logout).performClick();
		assertTrue(TestSupport.await(manager::isFinishing));
		// Robolectric does not pass results between activities, so the account screen's result
		// code and intent are handed to MainActivity by hand; the tab is then expected to show the
		// login entry.
		shadowOf(main).receiveResult(manage, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());

		assertTrue(TestSupport.await(() -> main.findViewById(R.id.top_content_login).isShown()));
		assertEquals(View.GONE, main.findViewById(R.id.top_content_login_success).getVisibility());
		// The same header tap that opened the account screen now starts LoginActivity.
		click(main, R.id.top);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countsFollowsFansAndCollections() throws Exception {
		// the seed's user 2 follows user 3; now also user 1, is followed by 1 and 3, and collects a service and a requirement
		TestSupport.send(RequestFactory.addFollow(1));
		TestSupport.send(RequestFactory.collectService(601));
		TestSupport.send(RequestFactory.collectRequirement(1));
		// Each row has userID fan and followedID 2, meaning that fan follows user 2.
		for (int fan : new int[] {1, 3}) {
			JSONObject follow = new JSONObject();
			follow.put("userID", fan);
			follow.put("followedID", 2);
			server.store.insert("follows", follow);
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_tab_user);
		// The null check covers the counts view not being present yet; follows count 2 is the
		// seeded user 3 plus user 1 added above.
		assertTrue(TestSupport.await(() -> main.findViewById(R.id.follow_number) != null
				&& "2".equals(((TextView) main.findViewById(R.id.follow_number)).getText().toString())));
		// Fans are the store rows for users 1 and 3, giving 2.
		assertEquals("2", ((TextView) main.findViewById(R.id.fans_number)).getText().toString());
		// Collections are service 601 plus requirement 1, giving 2.
		assertEquals("2", ((TextView) main.findViewById(R.id.collect_number)).getText().toString());
	}
}
