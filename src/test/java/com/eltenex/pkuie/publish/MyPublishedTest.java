/*
 * Robolectric tests that drive the screens listing what a user has published, against a StubServer
 * started for each test, and check the records the server stores. Each test seeds data by sending
 * requests built by RequestFactory, opens a list activity, clicks a row's button found by
 * PublishTests.awaitRowView, then waits until a stored JSON record takes the expected value.
 * Checks read a stored JSONObject held by reference, so they see a change only if the server
 * alters that same object. Login switches the session user, so the order of the login calls
 * decides who publishes and who orders a service.
 */
package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
import com.eltenex.pkuie.MyPublishActivity;
import com.eltenex.pkuie.MyPublishQuestionActivity;
import com.eltenex.pkuie.ui.order.ModifyOrderActivity;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.PublishSuccessInfo;
import com.eltenex.service.request.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** My published services (on and off the market) and my requirements (mark found). */
@RunWith(RobolectricTestRunner.class)
public class MyPublishedTest {

	/**
	 * A new server for each test, started in setUp and stopped in tearDown.
	 */
	private StubServer server;
	/**
	 * The session of the last login; tests set fields on it before building an activity so that
	 * setup() sees them.
	 */
	private Session session;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		session = PublishTests.login("13800000002");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Re-reads the int field on each check of the condition, and the record is a fixed reference,
	 * so this passes only once the server changes that very object to value; the test fails if
	 * TestSupport.await returns false.
	 */
	private void awaitField(final JSONObject record, final String name, final int value) throws Exception {
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return record.getIntValue(name) == value;
			}
		}));
	}

	@Test
	public void takeServiceOffAndBackOnTheMarket() throws Exception {
		// The service is created through the request layer rather than the form; only the id it
		// returns is used, to find the stored record.
		PublishSuccessInfo info = (PublishSuccessInfo) TestSupport.send(RequestFactory.addService("创业路演辅导", 101,
				"商业计划", "300", "帮你打磨路演材料和现场表达", null, new File("none"), 0, null, null, null, 0, 0, -1, null, 0)).data;
		// verifyStatus is on the nested serviceVersion object, and the list's right button changes
		// it: the test expects 2 after the first click and 1 after the second.
		JSONObject version = server.store.find("services", info.id).getJSONObject("serviceVersion");
		Activity list = Robolectric.buildActivity(PublishedServiceActivity.class).setup().get();
		PublishTests.awaitRowView(list, "创业路演辅导", R.id.button_right).performClick();
		awaitField(version, "verifyStatus", 2);
		// the row now offers to put it back on the market
		PublishTests.awaitRowView(list, list.getString(R.string.service_operate_on_market), R.id.button_right).performClick();
		awaitField(version, "verifyStatus", 1);
	}

	@Test
	public void markRequirementFoundAndReopen() throws Exception {
		PublishSuccessInfo info = (PublishSuccessInfo) TestSupport.send(RequestFactory.addRequirement("寻找技术合伙人", 211,
				"软件", "需要一位懂安卓开发的合伙人", "1000", null, 0, null, null, null, 0, 0, 0)).data;
		JSONObject want = server.store.find("requirements", info.id);
		// Set before the activity is built, because setup() runs its creation and first list load.
		session.getType = 2;
		Activity list = Robolectric.buildActivity(RequirementListActivity.class).setup().get();
		// The close button opens a confirmation dialog; the status changes only after
		// dialog_submit is clicked.
		PublishTests.awaitRowView(list, "寻找技术合伙人", R.id.btn_close).performClick();
		PublishTests.clickInDialog(R.id.dialog_submit);
		awaitField(want, "status", 2);
		// Marking found also sets the record's type to 2, which is checked right after the status.
		assertEquals(2, want.getIntValue("type"));

		// Found, it is on the closed tab, from where it is opened again.
		list = Robolectric.buildActivity(RequirementListActivity.class).setup().get();
		// A new activity is built so that its lists are loaded again after the change, and the row
		// is searched only inside the page of tab 1.
		PublishTests.awaitRowView(page(list, 1), "寻找技术合伙人", R.id.btn_close).performClick();
		PublishTests.clickInDialog(R.id.dialog_submit);
		awaitField(want, "status", 0);
	}

	/** The page of the tab at that index (the pager adapter tags its fragments by position). */
	private static View page(Activity activity, int tab) {
		// FragmentPagerAdapter tags each fragment as "android:switcher:" plus the pager id, a
		// colon and the position. findFragmentByTag returns null for a tab whose fragment was
		// never created, and getView would then throw.
		return ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
	}

	@Test
	public void salesTabsAndAnUnpaidOrdersNewPrice() throws Exception {
		PublishSuccessInfo info = (PublishSuccessInfo) TestSupport.send(RequestFactory.addService("创业路演辅导", 101,
				"商业计划", "300", "帮你打磨路演材料和现场表达", null, new File("none"), 0, null, null, null, 0, 0, -1, null, 0)).data;
		// 张老师 orders it twice and pays the second order from his balance.
		PublishTests.login("13800000001");
		// The balance is put straight into the stored user, so that payByBalance can succeed for
		// the buyer.
		server.store.userByLoginName("13800000001").put("balance", 1000);
		TestSupport.send(RequestFactory.order(info.id, info.id, 1));
		TestSupport.send(RequestFactory.order(info.id, info.id, 1));
		List<Object> orders = server.store.table("orders");
		// Relies on the orders table ending with the two new orders: size-2 is the first, which is
		// left unpaid, and size-1 is the second, which is paid below.
		JSONObject unpaid = (JSONObject) orders.get(orders.size() - 2);
		TestSupport.send(RequestFactory.payByBalance(((JSONObject) orders.get(orders.size() - 1)).getLongValue("id"), 0));
		// Back to the publisher, whose sales lists are checked; the session field is replaced by
		// this login's session.
		session = PublishTests.login("13800000002");

		Activity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		my.findViewById(R.id.publish_service).performClick();
		// The list is built from the intent MyPublishActivity started, so it gets the same extras
		// a user's tap would give it.
		Activity published = Robolectric.buildActivity(PublishedServiceActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		// The service shows on tab 0 with its right button and on tab 2 by its name; tab 1 lists
		// the order row with a button that opens ModifyOrderActivity for a result.
		assertNotNull(PublishTests.awaitRowView(page(published, 0), "创业路演辅导", R.id.button_right));
		assertNotNull(PublishTests.awaitRowView(page(published, 2), "创业路演辅导", R.id.name));
		PublishTests.awaitRowView(page(published, 1), "张老师", R.id.button).performClick();
		Intent started = shadowOf(published).getNextStartedActivityForResult().intent;
		ModifyOrderActivity modify = Robolectric.buildActivity(ModifyOrderActivity.class, started).setup().get();
		((EditText) modify.findViewById(R.id.new_price_edit)).setText("250");
		modify.findViewById(R.id.submit).performClick();
		// Submitting is asynchronous: the new price is read only after the activity finishes,
		// which follows the server's reply.
		assertTrue(TestSupport.await(modify::isFinishing));
		assertEquals(250, unpaid.getJSONObject("serviceCart").getIntValue("price"));
		// Robolectric does not hand results back by itself, so the modify screen's result code and
		// intent are given to the list by hand.
		shadowOf(published).receiveResult(started, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		// The row's total reads the new price formatted as "250.0"; finding a row with that text
		// proves the list reloaded after the result.
		assertNotNull(PublishTests.awaitRowView(page(published, 1),
				published.getString(R.string.service_item_total_price_format, "250.0"), R.id.button));
	}

	@Test
	public void activitiesAndFundingHaveTheirOwnLists() throws Exception {
		// Activities and funding projects are published by this account, so the session is
		// switched before the two services are created.
		session = PublishTests.login("pkuie");
		TestSupport.send(RequestFactory.addActivityService("周末创业沙龙", 401, "沙龙", "0", "创业者交流", null,
				new File("none"), 0, null, null, null, 0, 0, -1, null, "人", "13800000003", "2030-01-01 14:00:00",
				"百周年纪念讲堂", 0, 0));
		TestSupport.send(RequestFactory.addFuningService("校园智能硬件项目", 801, "硬件", "100", "智能硬件创业项目", null,
				new File("none"), 0, null, null, null, 0, 0, null, "13800000003", 0, "199", "1000", "1", "10", "100000",
				"2030-01-01 00:00:00"));
		Activity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		// (the course list asks for the unsold services of parent category 1, as the service list does)
		int[] entries = {R.id.publish_activity, R.id.publish_funing};
		// Paired with entries by index: the entry at i must open a list whose first tab shows
		// names[i].
		String[] names = {"周末创业沙龙", "校园智能硬件项目"};
		for (int i = 0; i < entries.length; i++) {
			my.findViewById(entries[i]).performClick();
			// PublishTests.open builds the activity the button started, so each list gets that
			// button's extras.
			Activity published = PublishTests.open(shadowOf(my).getNextStartedActivity());
			assertNotNull(PublishTests.awaitRowView(page(published, 0), names[i], R.id.name));
		}
	}

	@Test
	public void answeredQuestionIsListedWithItsAsker() throws Exception {
		Activity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		my.findViewById(R.id.publish_question).performClick();
		MyPublishQuestionActivity list = Robolectric.buildActivity(MyPublishQuestionActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		// the seed's question 3 of user 2 has an answer: the second tab lists it
		View asker = PublishTests.awaitRowView(list.getFragment(1).getView(), "如何写创业计划书？", R.id.question_item_publishor);
		// The asker's name comes from the seed data, not from the logged-in user.
		assertEquals("李同学", ((TextView) asker).getText().toString());
	}
}
