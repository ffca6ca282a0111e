package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.service.CommentListActivity;
import com.eltenex.pkuie.ui.service.MoreServiceActivity;
import com.eltenex.pkuie.ui.requirement.MoreRequirementActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.bean.Requirement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;

import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** Person detail: follow (shown on the other's fans), friend, more services/requirements; comments paged. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private UserDetailActivity open(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
		intent.putExtra("extra.user.id", id);
		final UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
		assertTrue(TestSupport.await(() -> Details.text(activity, R.id.service_label).length() > 0));
		return activity;
	}

	@Test
	public void visitorFollowsAndAddsFriendAndOpensMoreLists() throws Exception {
		TestSupport.login("13800000002", "123456");
		UserDetailActivity activity = open(1);

		activity.findViewById(R.id.follow).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "follows", "userID", 2, "followedID", 1) != null));
		activity.findViewById(R.id.add_friend).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "friends", "userID", 2, "friendID", 1) != null));

		activity.findViewById(R.id.service_more).performClick();
		assertEquals(MoreServiceActivity.class.getName(), Details.next(activity));
	}

	@Test
	public void serviceCommentsArePaged() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
		intent.putExtra("extra.service.id", 601L);
		intent.putExtra("extra.comment.number.array", new int[] {25, 0, 0, 0, 0});
		final CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		final RefreshLoadmoreListView list = activity.findViewById(R.id.listview);

		// 25 comments: the first page holds 20 of them.
		assertTrue(TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20));
		assertTrue(list.getAdapter().getCount() < 25);

		// Laid out as on a screen, each row names the commented service.
		View window = activity.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		TextView serviceName = list.getRefreshableView().findViewById(R.id.service_name);
		assertEquals("商业计划书辅导", serviceName.getText().toString());
	}

	@Test
	public void visitorDeletesFriendJoinsAndExitsInstitutionAndUnfollows() throws Exception {
		TestSupport.login("13800000002", "123456");
		UserDetailActivity institution = open(3);

		institution.findViewById(R.id.add_friend).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "friends", "userID", 2, "friendID", 3) == null));
		// An institution that takes members: the follow button joins it.
		institution.findViewById(R.id.follow).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "members", "userID", 2, "institutionUserID", 3) != null));
		institution = open(3);
		institution.findViewById(R.id.follow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "members", "userID", 2, "institutionUserID", 3) == null));

		JSONObject follow = new JSONObject();
		follow.put("userID", 2);
		follow.put("followedID", 1);
		server.store.insert("follows", follow);
		UserDetailActivity teacher = open(1);
		teacher.findViewById(R.id.follow).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "follows", "userID", 2, "followedID", 1) == null));

		teacher.findViewById(R.id.requirement_more).performClick();
		assertEquals(MoreRequirementActivity.class.getName(), Details.next(teacher));
		// The seeded requirement 601 of user 1 is listed.
		MoreRequirementActivity more = Robolectric.buildActivity(MoreRequirementActivity.class, shadowOf(teacher).getNextStartedActivity()).setup().get();
		RefreshLoadmoreListView wants = more.findViewById(R.id.listview);
		assertTrue(TestSupport.await(() -> java.util.stream.IntStream.range(0, wants.getAdapter().getCount())
				.mapToObj(wants.getAdapter()::getItem).anyMatch(item -> item instanceof Requirement && ((Requirement) item).id == 601)));
	}

	@Test
	public void userCommentsListTheCommentsOnThatUser() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
		intent.putExtra("extra.user.id", 1L);
		intent.putExtra("extra.comment.number.array", new int[] {25, 0, 0, 0, 0});
		final CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		final RefreshLoadmoreListView list = activity.findViewById(R.id.listview);

		assertTrue(TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20));
	}
}
