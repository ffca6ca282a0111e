/*
 * Tests the system notices screen against a stub server, with user 13800000001 logged in before
 * each test and the server stopped after it. The first test saves two notices and an unread count
 * of 2. It then opens the screen from the message tab and checks that the count and both badges
 * clear. It also checks that the list shows both notices and that tapping a row opens the screen
 * of its target. The second test drives onSystemMessageClick directly with one notice per type and
 * checks which activity each type starts and which id extra it carries.
 */
package com.eltenex.pkuie.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.MyTeacherInviteActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.message.SystemMessageActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.user.MyOrderDetailActivityNew;
import com.eltenex.pkuie.ui.user.SelectVerifyTypeActivity;
import com.eltenex.service.Session;
import com.eltenex.service.db.SystemMessageService;
import com.eltenex.service.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

/** The system notices screen: its list, where each notice type leads, the count it clears. */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Each test gets its own stub server, which tearDown stops, so no data carries over
		// between tests.
		server = TestSupport.startServer();
		// MessageTabTest.fresh runs before login; the notices and unread count below are then
		// written into that state.
		MessageTabTest.fresh();
		TestSupport.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void noticesOpenFromTabClearTheCountAndLeadOn() throws Exception {
		// In MessageTabTest.notice the second argument is the type that the routes below switch
		// on, and the third becomes the id extra of the started screen.
		new SystemMessageService(app).saveMessage(Arrays.asList(
				MessageTabTest.notice(1, 3, 5, "订单已付款", "2024-05-01 09:00:00"),
				MessageTabTest.notice(2, 9, 2, "李同学关注了你", "2024-05-02 09:00:00")), 1);
		// A nonzero count is stored first so that the tap on the tab entry has something to reset.
		new PreferenceUtils(app).setMessageNumber(2);
		MainActivity main = MessageTabTest.openMessageTab();
		// One tap on the notices entry both sets the stored count to 0 and hides the tab badge and
		// the in-list number.
		main.findViewById(R.id.top_sys_rl).performClick();
		assertEquals(0, new PreferenceUtils(app).getMessageNumber());
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_message_number).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.number).getVisibility());

		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemMessageActivity.class.getName(), open.getComponent().getClassName());
		// The screen is built from the exact intent the main screen started, so it gets whatever
		// extras the tab passed.
		SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class, open).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// The list fills asynchronously, so the test waits for both saved rows rather than reading
		// the adapter at once.
		assertTrue(TestSupport.await(() -> list.getAdapter().getCount() == 2));
		// Row 0 is the later-timed notice (type 9, target 2); its content view, not the row,
		// carries the click.
		list.getAdapter().getView(0, null, list).findViewById(R.id.content).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
		// The target 2 given to notice arrives as a long extra; 0 is the default and would mean
		// the extra is missing.
		assertEquals(2L, next.getLongExtra("extra.user.id", 0));
	}

	@Test
	public void eachTypeOpensItsScreen() throws Exception {
		// Built without an intent, since onSystemMessageClick needs no extras.
		SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		// Each route is {type, expected activity, id extra key}; a null key means the screen gets
		// no id to check, as type 99 falls to MainActivity.
		Object[][] routes = {
				{2, MyOrderDetailActivityNew.class, "extra.service.own.id"},
				{8, ServiceDetailActivity.class, "extra.service.id"},
				{18, CourseDetailActivity.class, "extra.service.id"},
				{31, MyTeacherInviteActivity.class, "extra.invite.teacher.id"},
				{99, MainActivity.class, null}};
		for (Object[] route : routes) {
			screen.onSystemMessageClick(MessageTabTest.notice(1, (Integer) route[0], 7, "", ""));
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent its own click started.
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
			if (route[2] != null) {
				assertEquals(7L, next.getLongExtra((String) route[2], 0));
			}
		}

		// 买家看订单（3）与卖家（2）的用户类型不同
		screen.onSystemMessageClick(MessageTabTest.notice(1, 3, 7, "", ""));
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("extra.new.order.user.type", 0));
		// 10 打开发布技能，带上技能的类别
		screen.onSystemMessageClick(MessageTabTest.notice(1, 10, 7, "", ""));
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("extra.publish_special_category_type", 0));
		// 1 不跳转；11 只在认证失败时去认证
		screen.onSystemMessageClick(MessageTabTest.notice(1, 1, 7, "", ""));
		screen.onSystemMessageClick(MessageTabTest.notice(1, 11, 7, "", ""));
		// Both clicks happen before this single check; a start by either one would leave an intent
		// here.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The same type-11 notice is clicked again after the session user is marked as failed, and
		// only now does it lead anywhere.
		Session.getInstance().mUser.setIdentityVerifyFailed();
		screen.onSystemMessageClick(MessageTabTest.notice(1, 11, 7, "", ""));
		assertEquals(SelectVerifyTypeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
