/*
 * Checks the picture viewers and the description links of detail screens, each test against a
 * freshly started stub server. One test pages a two-picture flow and then double-taps a user's
 * head picture in the zoomable viewer. The other two rewrite a service's description in the store
 * to hold two anchors, open the service screen, and fire the anchors' spans directly. A logged-in
 * user reaches a video page or a web page that loads the link, while a guest reaches login.
 */
package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.eltenex.lib.view.viewflow.ViewFlow;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.GestureImageActivity;
import com.eltenex.pkuie.ui.ImageFlowActivity;
import com.eltenex.pkuie.ui.VideoWebViewActivity;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Pictures (swipe, zoom) and links in a detail's description (video page, web page, guest to login). */
@RunWith(RobolectricTestRunner.class)
public class PicturesAndLinksTest {

	/**
	 * Started in setUp and stopped in tearDown, so the description rewritten by one test is not
	 * seen by the next.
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

	@Test
	public void picturesSwipeAndZoom() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFlowActivity.class);
		intent.putExtra("extra.image.url.array", new String[] {"plan1.png", "plan2.png"});
		ImageFlowActivity flow = Robolectric.buildActivity(ImageFlowActivity.class, intent).setup().get();
		// The label counts from one over the two URLs, so selecting index 1 shows 2/2.
		assertEquals("1/2", Details.text(flow, R.id.middle_text));
		((ViewFlow) flow.findViewById(R.id.viewflow)).setSelection(1);
		assertEquals("2/2", Details.text(flow, R.id.middle_text));

		// The person's head picture opens the zoomable picture; a double tap zooms in.
		TestSupport.login("13800000002", "123456");
		Intent user = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
		user.putExtra("extra.user.id", 1L);
		final UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, user).setup().get();
		// The service label fills in only after the user's data arrives, so non-empty text marks
		// the screen as loaded.
		assertTrue(TestSupport.await(() -> Details.text(detail, R.id.service_label).length() > 0));
		detail.findViewById(R.id.image).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(GestureImageActivity.class.getName(), next.getComponent().getClassName());
		View image = Robolectric.buildActivity(GestureImageActivity.class, next).setup().get().findViewById(R.id.image);
		// Events are stamped 60 ms apart after the current uptime; down, up, down, up at the same
		// point form a double tap, which must bring the image's scale to 2 within 0.01.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			t += 60;
			image.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, 50, 0));
		}
		assertEquals(2f, image.getScaleX(), 0.01);
	}

	/** The service detail with links in its description, once its text shows. */
	private ServiceDetailActivity openWithLinks() throws Exception {
		// The store is changed before the screen is built, so the description the screen fetches
		// holds both links.
		server.store.find("services", 601).getJSONObject("serviceVersion").put("serviceDesc",
				"<a href=\"http://player.youku.com/embed/XMTA\">介绍视频</a> <a href=\"http://m.edu.example/guide.html\">创业指南</a>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class);
		intent.putExtra("extra.service.id", 601L);
		final ServiceDetailActivity activity = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
		assertTrue(TestSupport.await(() -> ((TextView) activity.findViewById(R.id.description_long_tv)).getText().length() > 0));
		return activity;
	}

	/**
	 * Calls the URLSpan's onClick directly instead of sending a touch; the tests treat index 0 as
	 * the video anchor and index 1 as the web page anchor, in the order they appear in the text.
	 */
	private static void clickLink(Activity activity, int index) {
		TextView text = activity.findViewById(R.id.description_long_tv);
		((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[index].onClick(text);
	}

	@Test
	public void descriptionLinksOpenTheVideoAndTheWebPage() throws Exception {
		TestSupport.login("13800000002", "123456");
		ServiceDetailActivity activity = openWithLinks();

		clickLink(activity, 0);
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoWebViewActivity.class.getName(), video.getComponent().getClassName());
		WebView player = Robolectric.buildActivity(VideoWebViewActivity.class, video).setup().get().findViewById(R.id.webview);
		// The video page loads the link's address unchanged in its web view.
		assertEquals("http://player.youku.com/embed/XMTA", shadowOf(player).getLastLoadedUrl());

		clickLink(activity, 1);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("http://m.edu.example/guide.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The web page takes its title from the anchor's text.
		assertEquals("创业指南", Details.text(web, R.id.middle_text));
	}

	@Test
	public void guestWhoOpensALinkLogsInFirst() throws Exception {
		// No login here, so the same link that opened the web page above must open login instead.
		ServiceDetailActivity activity = openWithLinks();

		clickLink(activity, 1);

		assertEquals(LoginActivity.class.getName(), Details.next(activity));
	}
}
