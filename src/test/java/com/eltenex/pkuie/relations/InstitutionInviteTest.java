/*
 * Opens the invitation screen for an invitation id as the invited user and checks each answer
 * against the stub server's store. Agreeing to invitation 1 as user 2 hides the buttons, shows the
 * submitted state and sets that user's member record status to 1. Rejecting it sets the invitation
 * status to 2 and leaves the member status at 0. Invitation 2, seen by user 1, shows only its
 * state.
 */
package com.eltenex.pkuie.relations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltenex.pkuie.MyTeacherInviteActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** The institution's invitations: open (1, to user 2) is agreed or rejected; agreed (2, to user 1) only shows its state. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionInviteTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits until the inviter's name is shown, so callers read the screen only after the
	 * invitation has loaded.
	 */
	private static MyTeacherInviteActivity open(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTeacherInviteActivity.class);
		intent.putExtra("extra.invite.teacher.id", id);
		final MyTeacherInviteActivity activity = Relations.open(MyTeacherInviteActivity.class, intent);
		assertTrue(TestSupport.await(() -> "创新学院".equals(((TextView) activity.findViewById(R.id.tv_invite_name)).getText().toString())));
		return activity;
	}

	/**
	 * Returns null while the state label is hidden, so comparing it with an expected string also
	 * fails when no state is shown.
	 */
	private static String state(MyTeacherInviteActivity activity) {
		TextView state = activity.findViewById(R.id.tv_invite_state);
		return state.getVisibility() == View.VISIBLE ? state.getText().toString() : null;
	}

	@Test
	public void agreedInvitationMakesAMember() throws Exception {
		TestSupport.login("13800000002", "123456");
		final MyTeacherInviteActivity activity = open(1);
		// Before any answer, the open invitation shows its agree and reject buttons and a member
		// count of one.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_invite_button).getVisibility());
		assertEquals("成员1人", ((TextView) activity.findViewById(R.id.tv_invite_member)).getText().toString());

		activity.findViewById(R.id.bt_invite_add).performClick();
		assertTrue(TestSupport.await(() -> activity.getString(R.string.teacher_invite_str_submit).equals(state(activity))));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_invite_button).getVisibility());
		assertEquals(1, DetailHandlers.findBy(server.store, "members", "userID", 2, "institutionUserID", 3).getIntValue("status"));
	}

	@Test
	public void answeredInvitationsShowTheirState() throws Exception {
		TestSupport.login("13800000002", "123456");
		MyTeacherInviteActivity activity = open(1);
		activity.findViewById(R.id.bt_invite_no_add).performClick();
		assertTrue(TestSupport.await(() -> server.store.find("invites", 1).getIntValue("status") == 2));
		assertEquals(0, DetailHandlers.findBy(server.store, "members", "userID", 2, "institutionUserID", 3).getIntValue("status"));
		// Opening invitation 1 again checks that the rejected state comes back from the server and
		// not from the screen that made the rejection.
		assertEquals(activity.getString(R.string.teacher_invite_str_no_pass), state(open(1)));

		// Logging in as user 1 switches the session before the next open, because invitation 2 is
		// addressed to that user.
		TestSupport.login("13800000001", "123456");
		activity = open(2);
		assertEquals(activity.getString(R.string.user_detail_del_company), state(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_invite_button).getVisibility());
	}
}
