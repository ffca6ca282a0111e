/*
 * Logs in as the institution and drives its collection screen. The service tab's single row opens
 * the service detail; cancelling the collection there deletes the user 3 / service 601 record in
 * the stub server's store, and after returning the tab is empty. The requirement tab's row starts
 * the requirement detail with id 601.
 */
package com.eltenex.pkuie.relations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.CollectActivity;
import com.eltenex.service.bean.Requirement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** Collections of the institution (user 3): a service and a requirement, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("pkuie", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void serviceCollectionCanceledOnItsDetailLeavesTheList() throws Exception {
		CollectActivity activity = Relations.open(CollectActivity.class, null);
		ListView rows = Relations.awaitRows(activity.getFragment(0).getView().findViewById(R.id.listview), 1);

		Relations.click(rows, 0);
		final ServiceDetailActivity detail = Relations.next(activity, ServiceDetailActivity.class);
		// Waiting for the title makes sure the detail has loaded before its collect button is
		// pressed.
		assertTrue(TestSupport.await(() -> "商业计划书辅导".equals(((TextView) detail.findViewById(R.id.title)).getText().toString())));
		detail.findViewById(R.id.right_first_btn).performClick();
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "collects", "userID", 3, "serviceID", 601) == null));
		// Going back only after the button is enabled again keeps the return from running ahead of
		// the cancel request.
		assertTrue(TestSupport.await(() -> detail.findViewById(R.id.right_first_btn).isEnabled()));
		detail.onBackPressed();
		// Relations.giveBack brings the collection screen back from the detail; the service tab is
		// then expected to hold no rows.
		Relations.giveBack(activity, detail);
		Relations.awaitRows(activity.getFragment(0).getView().findViewById(R.id.listview), 0);
	}

	@Test
	public void collectedRequirementOpensItsDetail() throws Exception {
		CollectActivity activity = Relations.open(CollectActivity.class, null);
		ListView rows = Relations.awaitRows(activity.getFragment(1).getView().findViewById(R.id.listview), 1);
		// The test reads position 1 as the first requirement, the same row that Relations.click
		// addresses as 0 below, so the list has one view ahead of its data.
		assertEquals("寻找网站开发团队", ((Requirement) rows.getItemAtPosition(1)).name);

		Relations.click(rows, 0);
		// The detail is not built here; the test checks only the started intent's class and the
		// requirement id it carries.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RequirementDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(601, intent.getLongExtra("extra.requirement.id", 0));
	}
}
