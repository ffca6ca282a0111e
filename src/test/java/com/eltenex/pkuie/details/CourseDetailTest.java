/*
 * Robolectric tests of CourseDetailActivity and ApplyCourseNewActivity for courses 603 and 604,
 * run against a stub server started for each test. No session is begun here: a test either logs in
 * through TestSupport.login or stays a guest. open() builds a screen with an extra.service.id,
 * chapters() waits for the two chapter rows, and onWifi() marks the active network as connected
 * Wi-Fi. Results are read from the server's store through DetailHandlers.findBy, from the player's
 * status, and from Details.toast and Details.next.
 */
package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltenex.pkuie.ApplyCourseNewActivity;
import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.request.RequestFactory;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** Course detail: chapters and their video, free course, paid chapter, buy, apply. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

	/**
	 * Started fresh for each test; its store is queried for orders, progress and form answers.
	 */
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
	 * Builds the activity through create, start and resume with the course or service id it must
	 * load.
	 */
	static <T extends android.app.Activity> T open(Class<T> type, long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("extra.service.id", id);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** On Wi-Fi a video plays without asking about mobile data. */
	private static void onWifi() {
		// The shadow's active network is set to a connected Wi-Fi network.
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The chapter rows, once the course has loaded. */
	private ViewGroup chapters(final CourseDetailActivity activity) throws Exception {
		// The pager attaches its pages at its first layout.
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.chapter_layout) != null
				&& ((ViewGroup) activity.findViewById(R.id.chapter_layout)).getChildCount() == 2));
		// Returned only after the wait above has found two rows.
		return activity.findViewById(R.id.chapter_layout);
	}

	@Test
	public void freeChapterEnrolsRecordsProgressAndPlays() throws Exception {
		onWifi();
		TestSupport.login("13800000002", "123456");
		final CourseDetailActivity activity = open(CourseDetailActivity.class, 603);

		chapters(activity).getChildAt(0).findViewById(R.id.cursou_item_rl).performClick();

		// The first chapter's click must record progress for user 2 on chapter 6031 and create an
		// order for course 603; progress is awaited because it is saved after a request.
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "schedules", "userID", 2, "chapterID", 6031) != null));
		assertTrue(DetailHandlers.findBy(server.store, "orders", "userID", 2, "serviceID", 603) != null);
		final VideoRootFrame player = activity.findViewById(R.id.videoview);
		// Waits until the player reports status 5.
		assertTrue(TestSupport.await(() -> player.getCurrentStatus() == 5));
		// taken, the course's paid chapter opens and records progress too
		chapters(activity).getChildAt(1).findViewById(R.id.cursou_item_rl).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "schedules", "userID", 2, "chapterID", 6032) != null));
	}

	@Test
	public void paidChapterOfAnUnboughtCourseAsksToBuy() throws Exception {
		TestSupport.login("13800000002", "123456");
		// ordered but not paid: not bought
		server.store.find("services", 603).getJSONObject("serviceVersion").put("newPrice", 30);
		TestSupport.send(RequestFactory.order(603, 603, 1));
		CourseDetailActivity activity = open(CourseDetailActivity.class, 603);

		chapters(activity).getChildAt(1).findViewById(R.id.cursou_item_rl).performClick();

		// Clicking the paid chapter must show the buy_course_toast text.
		assertEquals(activity.getString(R.string.buy_course_toast), Details.toast());
	}

	@Test
	public void courseWithFormIsAppliedForFirst() throws Exception {
		TestSupport.login("13800000002", "123456");
		final CourseDetailActivity activity = open(CourseDetailActivity.class, 604);
		final View pages = activity.findViewById(R.id.viewpager);
		// Waits until the course title has loaded into the pager.
		assertTrue(TestSupport.await(() -> pages.findViewById(R.id.title) != null
				&& "融资实战营".equals(((TextView) pages.findViewById(R.id.title)).getText().toString())));

		activity.findViewById(R.id.buy).performClick();
		// For a course with a form, buy opens the apply screen.
		assertEquals(ApplyCourseNewActivity.class.getName(), Details.next(activity));

		final ApplyCourseNewActivity apply = open(ApplyCourseNewActivity.class, 604);
		final ViewGroup form = apply.findViewById(R.id.content);
		// The form builds three fields from the server.
		assertTrue(TestSupport.await(() -> form.getChildCount() == 3));
		apply.findViewById(R.id.submit).performClick();
		// Submitting with the name empty shows 请输入姓名 and saves nothing.
		assertEquals("请输入姓名", Details.toast());

		((EditText) form.getChildAt(0)).setText("李同学");
		((RadioButton) ((RadioGroup) form.getChildAt(2)).getChildAt(1)).setChecked(true);
		apply.findViewById(R.id.submit).performClick();
		// The saved content pairs field id 1 with the typed name and field id 2 with the second
		// radio option, 硕士.
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "verifications", "userID", 2, "serviceID", 604) != null));
		assertEquals("[{\"id\":1,\"value\":\"李同学\"},{\"id\":2,\"value\":\"硕士\"}]",
				DetailHandlers.findBy(server.store, "verifications", "userID", 2).getString("content"));
	}

	@Test
	public void paidCourseOpensTheOrderFormAndGuestLogsIn() throws Exception {
		final CourseDetailActivity guest = open(CourseDetailActivity.class, 603);
		chapters(guest).getChildAt(0).findViewById(R.id.cursou_item_rl).performClick();
		// A guest clicking a chapter is sent to login.
		assertEquals(LoginActivity.class.getName(), Details.next(guest));

		server.store.find("services", 603).getJSONObject("serviceVersion").put("newPrice", 30);
		TestSupport.login("13800000002", "123456");
		final CourseDetailActivity activity = open(CourseDetailActivity.class, 603);
		// Called only to wait until the course has loaded before pressing buy.
		chapters(activity);
		activity.findViewById(R.id.buy).performClick();
		// With a price set, buy opens the order form.
		assertEquals(OrderSubmitActivity.class.getName(), Details.next(activity));
	}

	@Test
	public void ownerCannotBuyButOpensEveryChapter() throws Exception {
		onWifi();
		TestSupport.login("13800000001", "123456");
		final CourseDetailActivity activity = open(CourseDetailActivity.class, 603);

		chapters(activity).getChildAt(1).findViewById(R.id.cursou_item_rl).performClick();

		// The owner sees the buy button as INVISIBLE, yet can still open the paid chapter and play
		// its video.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.buy).getVisibility());
		final VideoRootFrame player = activity.findViewById(R.id.videoview);
		assertTrue(TestSupport.await(() -> player.getCurrentStatus() == 5));
	}
}
