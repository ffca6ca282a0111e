/*
 * Robolectric tests of the publish panel: the checks it runs before opening a form, and which form
 * and category type extra each button leads to. Each test changes the session user's fields, and
 * sometimes the stored user, before building the panel, because the checks read them. Depending on
 * the user, a button opens the form at once, shows a verification dialog whose choices lead to
 * verification or on to the form, sends the user to bind a mobile number, or shows the funding
 * agreement first. The server is restarted for each test, and the default login is the one made in
 * setUp.
 */
package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.publish.PublishPanelActivity;
import com.eltenex.pkuie.ui.publish.PublishRequirementActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.user.BindMobileActivity;
import com.eltenex.pkuie.ui.user.VerifyUserActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The publish panel: the checks before publishing and where each type leads. */
@RunWith(RobolectricTestRunner.class)
public class PublishPanelTest {

	/**
	 * A new server for each test, started in setUp and stopped in tearDown.
	 */
	private StubServer server;
	/**
	 * The logged-in session, whose user fields steer which check the panel shows.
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

	private PublishPanelActivity openPanel() {
		// MainActivity's centre button starts the panel without extras.
		return Robolectric.buildActivity(PublishPanelActivity.class).setup().get();
	}

	@Test
	public void verifiedStudentOpensEachForm() {
		// A verified user skips the verification dialog, so the button starts the form at once.
		session.mUser.identityVerify = User.VERIFY_SUCCESS;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_publish).performClick();
		// The test follows the real path: the main screen's publish tab starts the panel, and the
		// panel is built from that very intent.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(PublishPanelActivity.class.getName(), started.getComponent().getClassName());
		PublishPanelActivity panel = Robolectric.buildActivity(PublishPanelActivity.class, started).setup().get();
		panel.findViewById(R.id.publish_course).performClick();
		Intent intent = shadowOf(panel).getNextStartedActivity();
		assertEquals(PublishServiceActivity.class.getName(), intent.getComponent().getClassName());
		// The course button opens the service form with category type 3.
		assertEquals(3, intent.getIntExtra("extra.publish_special_category_type", 0));
	}

	@Test
	public void unverifiedStudentIsSentToVerification() {
		PublishPanelActivity panel = openPanel();
		panel.findViewById(R.id.publish_requirement).performClick();
		// The user from setUp is not marked verified here, so the panel shows its verification tip
		// before any form.
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
		assertEquals(panel.getString(R.string.new_publish_verify_tip), message.getText().toString());
		// Accepting the tip leads to verification rather than to the form.
		PublishTests.clickInDialog(R.id.dialog_submit);
		assertEquals(VerifyUserActivity.class.getName(),
				shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unverifiedStudentMayGoOnToTheForm() {
		PublishPanelActivity panel = openPanel();
		panel.findViewById(R.id.publish_question).performClick();
		// Cancelling the tip still goes on to the form, here the requirement form with category
		// type 5.
		PublishTests.clickInDialog(R.id.dialog_cancel);
		Intent intent = shadowOf(panel).getNextStartedActivity();
		assertEquals(PublishRequirementActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("extra.publish_special_category_type", 0));
	}

	@Test
	public void studentWithoutMobileIsSentToBindIt() throws Exception {
		session.mUser.mobile = null;
		// The mobile is removed from the session user and from the stored user alike, so neither
		// the local nor the server side reports one.
		server.store.userByLoginName("13800000002").remove("mobile");
		final PublishPanelActivity panel = openPanel();
		panel.findViewById(R.id.publish_service).performClick();
		final Intent[] started = new Intent[1];
		// This check finishes asynchronously, so the test waits for a started screen instead of
		// reading it at once.
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return (started[0] = shadowOf(panel).getNextStartedActivity()) != null;
			}
		}));
		assertEquals(BindMobileActivity.class.getName(), started[0].getComponent().getClassName());
	}

	@Test
	public void verifiedCompanyReadsTheFundingAgreementFirst() throws Exception {
		// The server is restarted before switching to the other account, so that this test starts
		// from a fresh store.
		server.stop();
		server = TestSupport.startServer();
		session = PublishTests.login("pkuie");
		// isGroup 0 together with VERIFY_SUCCESS is the user state for which this test expects the
		// agreement before the funding form.
		session.mUser.isGroup = 0;
		session.mUser.identityVerify = User.VERIFY_SUCCESS;
		PublishPanelActivity panel = openPanel();
		panel.findViewById(R.id.publish_funing).performClick();
		TextView agreement = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_result);
		// The agreement dialog must show some text before it can be accepted.
		assertTrue(agreement.getText().length() > 0);
		// Accepting the agreement opens the service form with category type 8.
		PublishTests.clickInDialog(R.id.pay_sure);
		Intent intent = shadowOf(panel).getNextStartedActivity();
		assertEquals(PublishServiceActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(8, intent.getIntExtra("extra.publish_special_category_type", 0));
	}
}
