/*
 * Robolectric tests cover the message tab and system notices. They look at the tab when logged
 * out, at the newest stored notice and the unread count when logged in, at the IM login on
 * returning to the tab, and at a notice that arrives as an IM broadcast and is saved, counted and
 * posted as a status-bar notification. fresh resets the static message fragment and database
 * between tests. openMessageTab repeats the session start-up and opens MainActivity on the message
 * tab. receive builds the IM broadcast and idles the main looper so the receivers run before the
 * assertions.
 */
package com.eltenex.pkuie.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltenex.pkuie.EmptyActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.netease.receiver.NotificationService;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.message.MessageFragment;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.MessageInfo;
import com.eltenex.service.db.SqliteHelper;
import com.eltenex.service.db.SystemMessageService;
import com.eltenex.service.utils.PreferenceUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The message tab and a system notice arriving from the IM service. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

	private StubServer server;
	/**
	 * The test application, used for the local message store, the preferences, the broadcasts and
	 * the service checks.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		fresh();
	}

	/** A new message tab and a new local database for each test: both are kept in statics. */
	static void fresh() throws Exception {
		// Both singletons are private statics. Setting them to null through reflection means the
		// next use creates a new fragment and a new database helper.
		for (Field field : new Field[] {MessageFragment.class.getDeclaredField("instance"),
				SqliteHelper.class.getDeclaredField("mInstance")}) {
			field.setAccessible(true);
			// The target is null because the fields are static.
			field.set(null, null);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** MainActivity as the status-bar notification opens it: on the message tab. */
	static MainActivity openMessageTab() {
		// 启动页做的会话初始化
		Session.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("MySelfNotifyFlag", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idling the main looper runs the work the activity posted during setup before the caller
		// inspects the views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static MessageInfo notice(long id, int type, long relatedId, String content, String time) {
		MessageInfo info = new MessageInfo();
		info.id = id;
		info.type = type;
		info.relatedId = relatedId;
		// The title is built from the id, for example notice 2 gets 通知2.
		info.title = "通知" + id;
		info.content = content;
		info.time = time;
		return info;
	}

	@Test
	public void loggedOutSystemRowLeadsToLogin() {
		MainActivity main = openMessageTab();
		// With nobody logged in, the system row shows the no-notice text, and clicking it starts
		// the login screen.
		assertEquals("暂无通知", ((TextView) main.findViewById(R.id.content_message)).getText().toString());
		main.findViewById(R.id.top_sys_rl).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInShowsNewestNoticeAndCountAndLogsInToIm() throws Exception {
		TestSupport.login("13800000001", "123456");
		// The two notices differ only in id, content and time, and the newer time belongs to 新通知.
		new SystemMessageService(app).saveMessage(Arrays.asList(
				notice(1, 9, 2, "旧通知", "2024-05-01 09:00:00"),
				notice(2, 9, 2, "新通知", "2024-05-02 09:00:00")), 1);
		// The stored unread count is what the tab and its badge are expected to show.
		new PreferenceUtils(app).setMessageNumber(2);
		final MainActivity main = openMessageTab();
		// The system row shows the content of the newest notice by time.
		assertTrue(TestSupport.await(() ->
				"新通知".equals(((TextView) main.findViewById(R.id.content_message)).getText().toString())));
		assertEquals("2", ((TextView) main.findViewById(R.id.number)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.main_tab_message_number)).getText().toString());

		// 再回到消息页时登录云信
		main.findViewById(R.id.main_tab_found).performClick();
		// Returning to the message tab starts EmptyActivity. That activity finishes once the IM
		// login is done, after which the current account is "1".
		main.findViewById(R.id.main_tab_message).performClick();
		Intent im = shadowOf(main).getNextStartedActivity();
		assertEquals(EmptyActivity.class.getName(), im.getComponent().getClassName());
		final EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, im).setup().get();
		assertTrue(TestSupport.await(() -> empty.isFinishing()));
		assertEquals("1", NIMClient.getCurrentAccount());
	}

	@Test
	public void noticeArrivesSavedCountedAndNotified() throws Exception {
		TestSupport.login("13800000001", "123456");
		MainActivity main = openMessageTab();
		// Clears the service queue so the two services read below are the ones these notices
		// start.
		shadowOf(app).clearStartedServices();
		receive(7, "新的关注");
		receive(8, "订单已付款");

		List<MessageInfo> saved = new SystemMessageService(app).getMessageList(1);
		assertEquals(2, saved.size());
		// The first saved notice is the newer one: id 8 gets day 08 in creTime, which is later
		// than day 07 for id 7.
		assertEquals("订单已付款", saved.get(0).content);
		// Each notice adds one to the stored unread count, so two notices give 2.
		assertEquals(2, new PreferenceUtils(app).getMessageNumber());
		assertEquals("2", ((TextView) main.findViewById(R.id.main_tab_message_number)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.number).getVisibility());
		assertEquals("订单已付款", ((TextView) main.findViewById(R.id.content_message)).getText().toString());

		// The first service intent belongs to the first notice and is skipped, so the second one
		// is for 订单已付款.
		shadowOf(app).getNextStartedService();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("订单已付款", start.getStringExtra("title"));
		// The service is run by hand with the notice's intent, which lets the notification it
		// posts be read back.
		Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		// The notification must open MainActivity with the flag that openMessageTab also sets, so
		// a tap lands on the message tab.
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra("MySelfNotifyFlag", false));
	}

	/** The IM service's custom notification broadcast, as CustomNotificationReceiver gets it. */
	private void receive(long id, String title) {
		CustomNotification notification = new CustomNotification();
		// The id's last digit becomes the last digit of the day in creTime, so id 7 gives day 07
		// and id 8 gives day 08, and the later id is the newer notice.
		notification.setContent("{\"type\":9,\"title\":\"" + title + "\",\"relatedId\":2,\"id\":" + id
				+ ",\"content\":\"" + title + "\",\"creTime\":\"2024-05-0" + id % 10 + " 10:00:00\"}");
		// The action is the package name followed by the custom notification suffix, and the extra
		// key below carries the notification object.
		Intent intent = new Intent(app.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
		intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
		app.sendBroadcast(intent);
		// Idling lets the receiver, and any work it posts, finish before the test reads the store
		// and the views.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
