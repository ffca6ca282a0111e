/*
 * Checks the figures on the Me tab's screens against the stub server's store. Each test logs in,
 * opens a screen through Relations.open and waits for the loaded text before comparing. Shares go
 * through shareBySms, which reads the SMS body of the activity the screen starts. The last test
 * points both host properties at a closed port so that one page request fails, then restores them
 * and expects the retry to fill the list.
 */
package com.eltenex.pkuie.relations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.user.FiveColorThinkingActivity;
import com.eltenex.pkuie.ui.user.PerformanceIndicatorActivity;
import com.eltenex.pkuie.ui.user.UserCourseCertificateActivity;
import com.eltenex.pkuie.ui.user.UserCourseCertificateListActivity;
import com.eltenex.pkuie.ui.user.UserRankDescActivity;
import com.eltenex.service.Session;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.RadarChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubserver.StubServer;

/** The Me tab's figures: performance, five-colour thinking, rank and course certificates with their shares. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// The start gives the session its share targets.
		Session.getInstance().init(Robolectric.buildActivity(Activity.class).get());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Counts the rows of the store's services table with a matching userID, so the expected count
	 * follows whatever the fixture holds.
	 */
	private long servicesOf(long userId) {
		return server.store.table("services").stream().filter(s -> ((JSONObject) s).getLongValue("userID") == userId).count();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the title's share button and sends by SMS; gives the message. */
	private static String shareBySms(Activity activity) {
		// The title's second right button opens the share dialog; the grid position clicked next
		// is the one the test expects to start an activity carrying sms_body.
		activity.findViewById(R.id.right_second_btn).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		return shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body");
	}

	@Test
	public void performanceCountsTheTeachersServicesAndSales() throws Exception {
		// two paid orders of the teacher's service 8001: one made now, one in an earlier month
		for (String time : new String[] {null, "2016-01-05 10:00:00"}) {
			JSONObject order = new JSONObject();
			order.put("userID", 2);
			order.put("serviceID", 8001);
			order.put("price", 50);
			order.put("creTime", time);
			server.store.insert("orders", order);
		}
		// The orders are inserted before login and before the screen opens, so the screen's first
		// request already sees them.
		TestSupport.login("13800000001", "123456");
		PerformanceIndicatorActivity activity = Relations.open(PerformanceIndicatorActivity.class, null);
		String services = String.valueOf(servicesOf(1));
		assertTrue(TestSupport.await(() -> services.equals(text(activity, R.id.publish_service_number_text))));
		// Total income sums both orders, 50 + 50 = 100.00; the monthly figure takes only the order
		// without a creation time, giving 50.00.
		assertEquals("100.00 元", text(activity, R.id.total_income_text));
		assertEquals("50.00 元", text(activity, R.id.month_income_text));
	}

	@Test
	public void fiveColourChartScalesToTheNextMultipleOf40() throws Exception {
		TestSupport.login("13800000002", "123456");
		FiveColorThinkingActivity activity = Relations.open(FiveColorThinkingActivity.class, null);
		RadarChart chart = activity.findViewById(R.id.radar_chart);
		// The chart's data field stays null until it gets its values, so this wait marks the load.
		assertTrue(TestSupport.await(() -> ReflectionHelpers.getField(chart, "data") != null));
		assertArrayEquals(new int[] {95, 60, 40, 80, 20}, (int[]) ReflectionHelpers.getField(chart, "data"));
		// The largest value, 95, lies between 80 and 120, so the scale becomes 3 × 40 = 120, split
		// into four steps of 30 for the grid labels.
		assertEquals(120f, (float) ReflectionHelpers.getField(chart, "maxNumber"), 0);
		assertArrayEquals(new int[] {0, 30, 60, 90, 120}, (int[]) ReflectionHelpers.getField(chart, "duringData"));
		// Drawing onto a 480 by 640 bitmap checks only that drawing with these values throws
		// nothing.
		chart.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void rankIsDescribedAndShared() throws Exception {
		TestSupport.login("13800000001", "123456");
		UserRankDescActivity activity = Relations.open(UserRankDescActivity.class, null);
		String services = activity.getString(R.string.rank_service, servicesOf(1));
		assertTrue(TestSupport.await(() -> services.equals(text(activity, R.id.rank_service))));
		// Only the form of the grade is checked: a single letter from A to D after the label.
		assertTrue(text(activity, R.id.rank_rank).matches("评测等级：[A-D]"));
		assertTrue(shareBySms(activity).contains("我的创业评测结果"));
	}

	@Test
	public void certificatesOpenTheirDetailOrEvaluation() throws Exception {
		TestSupport.login("13800000002", "123456");
		UserCourseCertificateListActivity list = Relations.open(UserCourseCertificateListActivity.class, null);
		ListView rows = Relations.awaitRows(list.findViewById(R.id.listview), 2);

		// Row 0 opens a certificate and row 1 an evaluation, each reached through Relations.next
		// on the list screen.
		Relations.click(rows, 0);
		UserCourseCertificateActivity certificate = Relations.next(list, UserCourseCertificateActivity.class);
		assertTrue(text(certificate, R.id.certificate_tv).contains("张老师的指引下进行了《商业计划书辅导》"));
		assertTrue(shareBySms(certificate).contains("商业计划书辅导"));

		Relations.click(rows, 1);
		UserRankDescActivity evaluation = Relations.next(list, UserRankDescActivity.class);
		assertTrue(TestSupport.await(() -> "评测等级：七级创新学员".equals(text(evaluation, R.id.rank_rank))));
		assertTrue(shareBySms(evaluation).contains("创新证书"));
	}

	@Test
	public void failedCertificatePageIsAskedForAgain() throws Exception {
		// Twenty-one copies of certificate 1, each stripped of its id before insertion, make the
		// list longer than its first page of 20 rows.
		for (int i = 0; i < 21; i++) {
			JSONObject copy = (JSONObject) server.store.find("certificates", 1).clone();
			copy.remove("id");
			server.store.insert("certificates", copy);
		}
		TestSupport.login("13800000002", "123456");
		UserCourseCertificateListActivity list = Relations.open(UserCourseCertificateListActivity.class, null);
		RefreshLoadmoreListView view = list.findViewById(R.id.listview);
		ListView rows = Relations.awaitRows(view, 20);
		// The footer count is kept so that the loss of the load-more footer can be seen after the
		// failed request.
		int footers = rows.getFooterViewsCount();

		// the next page's request finds no server: the footer goes, and the page is asked for again
		String host = System.getProperty(URL.TEST_HOST_PROPERTY);
		int closed;
		// Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
		// on it, so requests to it are refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		System.setProperty(URL.HOST_PROPERTY, "http://127.0.0.1:" + closed + "/");
		System.setProperty(URL.TEST_HOST_PROPERTY, "http://127.0.0.1:" + closed + "/");
		view.onLastItemVisible();
		assertTrue(TestSupport.await(() -> rows.getFooterViewsCount() == footers - 1));
		// Both host properties go back to the stub server's address before the second scroll, so
		// the retried page reaches it.
		System.setProperty(URL.HOST_PROPERTY, host);
		System.setProperty(URL.TEST_HOST_PROPERTY, host);
		view.onLastItemVisible();
		// After the retry the list shows 23 rows: the first page's 20 and the remaining 3.
		Relations.awaitRows(view, 23);
	}
}
