/*
 * Logs in as the institution, or as user 2 for the empty case, and drives the fans, follows and
 * invite screens against the stub server's store. Follow changes are made on the person's detail
 * page through toggleFollowOnDetail, which checks the follows table and returns to the list. The
 * tests then check the list's rows, its load-more footer, search filtering with its empty view,
 * and the register link sent by SMS.
 */
package com.eltenex.pkuie.relations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.user.FansActivity;
import com.eltenex.pkuie.ui.user.FollowActivity;
import com.eltenex.pkuie.ui.user.InviteActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** Fans, follows and invites of the institution (user 3): lists, search, follow back, unfollow, invite link. */
@RunWith(RobolectricTestRunner.class)
public class RelationListTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the person's detail from the row, taps follow there and goes back to the list. */
	private void toggleFollowOnDetail(Activity list, ListView rows, int row, long id, boolean followed) throws Exception {
		Relations.click(rows, row);
		final UserDetailActivity detail = Relations.next(list, UserDetailActivity.class);
		final View button = detail.findViewById(followed ? R.id.follow : R.id.followed);
		final View other = detail.findViewById(followed ? R.id.followed : R.id.follow);
		// The service label filling in marks the detail as loaded, so the button is pressed on a
		// finished page.
		assertTrue(TestSupport.await(() -> ((TextView) detail.findViewById(R.id.service_label)).length() > 0));
		button.performClick();
		assertTrue(TestSupport.await(() -> other.getVisibility() == View.VISIBLE && button.getVisibility() != View.VISIBLE));
		assertEquals(followed, DetailHandlers.findBy(server.store, "follows", "userID", 3, "followedID", id) != null);
		detail.onBackPressed();
		// Returning through Relations.giveBack brings the list screen back, so callers can check
		// its rows afterwards.
		Relations.giveBack(list, detail);
	}

	@Test
	public void fanIsFollowedBackFromTheirPage() throws Exception {
		TestSupport.login("pkuie", "123456");
		FansActivity activity = Relations.open(FansActivity.class, null);
		ListView rows = Relations.awaitRows(activity.findViewById(R.id.listview), 2);
		// Positions 1 and 2 start with isFriend values of 1 and 3; following back the second fan,
		// user 2, through the detail page changes the second value to 1.
		assertEquals(1, ((User) rows.getItemAtPosition(1)).isFriend);
		assertEquals(3, ((User) rows.getItemAtPosition(2)).isFriend);

		toggleFollowOnDetail(activity, rows, 1, 2, true);
		assertEquals(1, ((User) rows.getItemAtPosition(2)).isFriend);
	}

	@Test
	public void loadMoreFooterOpensNothing() throws Exception {
		// Twenty extra follows of user 3 by user 1 make the fan list longer than one page of 20
		// rows, so the list gets its load-more footer.
		for (int i = 0; i < 20; i++) {
			server.store.insert("follows", JSONObject.parseObject("{\"userID\": 1, \"followedID\": 3}"));
		}
		TestSupport.login("pkuie", "123456");
		FansActivity activity = Relations.open(FansActivity.class, null);
		ListView rows = Relations.awaitRows(activity.findViewById(R.id.listview), 20);
		// Index 20 falls after the 20 data rows, on the footer, and clicking it must start
		// nothing.
		Relations.click(rows, 20);
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void unfollowedUserLeavesTheFollowList() throws Exception {
		TestSupport.login("pkuie", "123456");
		FollowActivity activity = Relations.open(FollowActivity.class, null);
		ListView rows = Relations.awaitRows(activity.findViewById(R.id.listview), 1);

		// Row 0 is user 1, the only followed person; unfollowing that user empties the list.
		toggleFollowOnDetail(activity, rows, 0, 1, false);
		Relations.awaitRows(activity.findViewById(R.id.listview), 0);
	}

	@Test
	public void searchKeepsMatchesAndShowsNoDataWithoutOne() throws Exception {
		TestSupport.login("pkuie", "123456");
		FansActivity activity = Relations.open(FansActivity.class, null);
		Relations.awaitRows(activity.findViewById(R.id.listview), 2);
		EditText edit = activity.findViewById(R.id.edit);

		// No fan matches 王, so the no-data view shows while the search bar stays visible for
		// another search.
		edit.setText("王");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.relation_no_data_view).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relation_search_layout).getVisibility());

		// Emptying the box goes back to the full list; a new search shows the match alone.
		edit.setText("");
		// Clearing the box brings both fans back without a search action being sent.
		Relations.awaitRows(activity.findViewById(R.id.listview), 2);
		edit.setText("李");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView rows = Relations.awaitRows(activity.findViewById(R.id.listview), 1);
		assertEquals("李同学", ((User) rows.getItemAtPosition(1)).name);
	}

	@Test
	public void noFansHidesTheSearchBar() throws Exception {
		// User 2 has no fans, so the test expects the no-data view and a hidden search bar.
		TestSupport.login("13800000002", "123456");
		FansActivity activity = Relations.open(FansActivity.class, null);
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.relation_no_data_view).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, activity.findViewById(R.id.relation_search_layout).getVisibility());
	}

	@Test
	public void inviteListsInvitedUsersAndSendsTheRegisterLink() throws Exception {
		TestSupport.login("pkuie", "123456");
		// The start gives the session its share targets.
		Session.getInstance().init(Robolectric.buildActivity(Activity.class).get());
		InviteActivity activity = Relations.open(InviteActivity.class, null);
		ListView rows = Relations.awaitRows(activity.findViewById(R.id.listview), 1);
		// The single invited user is user 2.
		assertEquals(2, ((User) rows.getItemAtPosition(1)).id);

		activity.findViewById(R.id.right_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.gridview);
		// Opening the dialog starts nothing; only choosing the SMS entry does, and its body
		// carries the register link with the institution's id 3 as inviterId.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		grid.performItemClick(null, 3, 3);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").contains("inviterId=3"));
	}
}
