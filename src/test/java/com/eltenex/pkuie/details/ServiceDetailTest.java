/*
 * Checks the service detail screen against a fresh stub server per test, for services 601 and 602.
 * A logged-in visitor collects service 601, confirmed by a store row and a toast, reports it, and
 * buys it: being free, it is ordered at once and the order detail opens. For paid service 602 the
 * buy button leads to the order form for a visitor, to the edit screen for the owner, and to login
 * without a session.
 */
package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.ReportActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.publish.EditServiceActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.MyOrderDetailActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** Service detail: the server's service, collect, report, free buy, paid buy, owner's edit. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

	/**
	 * Started in setUp and stopped in tearDown, so the collects and orders rows written by one
	 * test are gone for the next.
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

	private ServiceDetailActivity open(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class);
		intent.putExtra("extra.service.id", id);
		final ServiceDetailActivity activity = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
		// Either title is accepted because the same helper opens both services, which carry
		// different titles.
		assertTrue(TestSupport.await(() -> "商业计划书辅导".equals(Details.text(activity, R.id.title)) || "品牌设计".equals(Details.text(activity, R.id.title))));
		return activity;
	}

	@Test
	public void visitorCollectsReportsAndBuysTheFreeServiceAtOnce() throws Exception {
		TestSupport.login("13800000002", "123456");
		final ServiceDetailActivity activity = open(601);

		activity.findViewById(R.id.right_first_btn).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "collects", "userID", 2, "serviceID", 601) != null));
		// The toast is awaited on its own because it appears only after the server's reply reaches
		// the screen.
		assertTrue(TestSupport.await(() -> activity.getString(R.string.service_collect_success).equals(Details.toast())));

		activity.findViewById(R.id.report_btn).performClick();
		assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.buy).performClick();
		// No order form comes between: the order detail opens and the order row already exists for
		// userID 2 and serviceID 601.
		assertTrue(TestSupport.await(() -> MyOrderDetailActivityNew.class.getName().equals(Details.next(activity))));
		assertNotNull(DetailHandlers.findBy(server.store, "orders", "userID", 2, "serviceID", 601));
	}

	@Test
	public void paidServiceOpensTheOrderForm() throws Exception {
		TestSupport.login("13800000002", "123456");
		ServiceDetailActivity activity = open(602);

		activity.findViewById(R.id.buy).performClick();

		assertEquals(OrderSubmitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownerEditsInsteadOfBuying() throws Exception {
		TestSupport.login("13800000001", "123456");
		ServiceDetailActivity activity = open(602);

		// The owner's buy button leads to editing the service, not to buying it.
		activity.findViewById(R.id.buy).performClick();

		assertEquals(EditServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void visitorWithoutLoginIsSentToLogin() throws Exception {
		ServiceDetailActivity activity = open(602);

		// Without a login the buy tap goes to login before anything else.
		activity.findViewById(R.id.buy).performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
