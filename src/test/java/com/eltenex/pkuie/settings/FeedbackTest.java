/*
 * Fills in and submits the feedback form on the settings feedback screen and on the
 * help-and-feedback screen, against a stub server that is started and logged in before each test
 * and stopped after it. send writes the content and contact fields and clicks submit. The tests
 * then check the toast, that the screen finishes, and the rows in the server's feedbacks table.
 * helpPage triggers the help tab's page-finished callback by hand to check the loading layout,
 * then fetches the tab's last URL directly to read the page body.
 */
package com.eltenex.pkuie.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.Toasts;
import com.eltenex.pkuie.ui.setting.FeedbackActivity;
import com.eltenex.pkuie.ui.user.UserHelpFeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

import stubserver.StubServer;

/** Feedback from the settings screen and from the help and feedback tabs. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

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

	private void send(Activity activity, String content, String contact) {
		((TextView) activity.findViewById(R.id.help_content)).setText(content);
		((TextView) activity.findViewById(R.id.help_contact)).setText(contact);
		activity.findViewById(R.id.submit).performClick();
	}

	@Test
	public void emptyTextIsRefusedAndSentFeedbackIsStored() throws Exception {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Content made only of spaces is refused. The toast is read at once, without waiting for
		// the server.
		send(activity, "  ", "");
		assertEquals("请填写反馈内容", Toasts.latest());

		send(activity, "日历能否显示节假日", "13800000002");
		// The success toast follows the server's reply, so it is awaited before the stored row is
		// read.
		Toasts.await("反馈成功，感谢你的建议");
		assertTrue(activity.isFinishing());
		JSONArray feedbacks = server.store.table("feedbacks");
		assertEquals("日历能否显示节假日", feedbacks.getJSONObject(0).getString("content"));
		assertEquals("13800000002", feedbacks.getJSONObject(0).getString("contactInfo"));
	}

	/** The help page that the 常见问题 tab loaded, as the server serves it (Robolectric draws no web page). */
	private static String helpPage(UserHelpFeedbackActivity activity) throws Exception {
		// "android:switcher:<pager id>:0" is the tag a FragmentPagerAdapter gives the fragment on
		// page 0.
		View tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
		WebView web = (WebView) tab.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.base_loading_layout).getVisibility());
		// The client's onPageFinished is called directly because no page really loads. The loading
		// layout goes from VISIBLE to GONE.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, tab.findViewById(R.id.base_loading_layout).getVisibility());
		// With the "\A" delimiter, next() returns the whole stream as one token.
		try (Scanner page = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			return page.useDelimiter("\\A").next();
		}
	}

	@Test
	public void helpTabsShowTheHelpPageAndSendFeedback() throws Exception {
		// The first page row whose path is "help". get() throws if there is none.
		JSONObject help = (JSONObject) server.store.table("pages").stream()
				.filter(page -> "help".equals(((JSONObject) page).getString("path"))).findFirst().get();
		UserHelpFeedbackActivity activity = Robolectric.buildActivity(UserHelpFeedbackActivity.class).setup().get();
		assertTrue(helpPage(activity).contains(help.getString("body")));
		// Changing the stored body and opening a new screen shows that the tab shows whatever the
		// server serves at that moment.
		help.put("body", "下单后可在“我的订单”里联系卖家。");
		assertTrue(helpPage(Robolectric.buildActivity(UserHelpFeedbackActivity.class).setup().get())
				.contains("下单后可在“我的订单”里联系卖家。"));

		send(activity, "希望增加常见问题", "");
		Toasts.await("反馈成功，感谢你的建议");
		// Exactly one row after sending from the tab screen.
		assertEquals(1, server.store.table("feedbacks").size());
		assertTrue(activity.isFinishing());
	}
}
