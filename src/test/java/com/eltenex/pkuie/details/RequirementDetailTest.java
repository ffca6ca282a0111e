/*
 * Covers the requirement detail screen for requirement 601 against a fresh stub server per test. A
 * visitor collects it, which writes a collects row, and reports it, which starts the report
 * screen. The visitor's response button starts the response form after storing the requirement id
 * in the session. The response itself is then sent as a direct request rather than through the
 * form, and the owner's responded list is read back. For the owner the same button opens the edit
 * screen instead.
 */
package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.ReportActivity;
import com.eltenex.pkuie.ui.publish.EditRequirementActivity;
import com.eltenex.pkuie.ui.publish.ResponseRequirementActivity;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Requirement;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.service.request.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** Requirement detail: collect, report, respond (shown on the owner's responded list), owner's edit. */
@RunWith(RobolectricTestRunner.class)
public class RequirementDetailTest {

	/**
	 * Started in setUp and stopped in tearDown, so collects and responses written here do not leak
	 * into other tests.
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

	private RequirementDetailActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequirementDetailActivity.class);
		intent.putExtra("extra.requirement.id", 601L);
		final RequirementDetailActivity activity = Robolectric.buildActivity(RequirementDetailActivity.class, intent).setup().get();
		// Waiting for the expected title ties the test to requirement 601's data in the store.
		assertTrue(TestSupport.await(() -> "寻找网站开发团队".equals(Details.text(activity, R.id.title))));
		return activity;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void visitorCollectsReportsAndResponds() throws Exception {
		TestSupport.login("13800000002", "123456");
		RequirementDetailActivity activity = open();

		activity.findViewById(R.id.right_first_btn).performClick();
		// The collect tap is confirmed by a collects row for userID 2 and wantID 601 rather than
		// by the screen.
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "collects", "userID", 2, "wantID", 601) != null));
		activity.findViewById(R.id.report_btn).performClick();
		assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.service_now).performClick();
		assertEquals(ResponseRequirementActivity.class.getName(), Details.next(activity));
		// The detail screen leaves the requirement id in the session singleton before the response
		// form starts.
		assertEquals(601, Session.getInstance().responseRequirementId);

		// The response form sends RESPONSE_REQUIREMENT; the owner's responded list then holds it.
		TestSupport.send(RequestFactory.addServiceAndResponseRequirement("网站开发", 102, "4000", "三周交付", null, null, null, null, 0, 0,
				601, null, "项", null, 1, 0));
		// The response's data is cast unchecked to a list result, and the first entry must carry
		// the service name sent above.
		ResultData<Requirement> list = (ResultData<Requirement>) TestSupport.send(RequestFactory.getResponseServiceList(601, 0, 10, 0)).data;
		assertEquals("网站开发", list.dataList.get(0).responseServiceName);
	}

	@Test
	public void ownerEdits() throws Exception {
		TestSupport.login("13800000001", "123456");
		RequirementDetailActivity activity = open();

		// For the owner the same service_now button opens the edit screen instead of the response
		// form.
		activity.findViewById(R.id.service_now).performClick();

		assertEquals(EditRequirementActivity.class.getName(), Details.next(activity));
	}
}
