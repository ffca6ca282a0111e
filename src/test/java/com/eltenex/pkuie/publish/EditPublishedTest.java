/*
 * Tests editing of content the logged-in user has published, under Robolectric with a fresh stub
 * server for each test. Each test creates the item through RequestFactory, opens the screen that
 * lists it, clicks the row's edit button, fills the editor with PublishTests.type and submits.
 * Services and requirements start their editor for a result, so edit and returnTo take its intent
 * and hand its result back to the list, which must then show the new title. The question editor is
 * checked by its toast and the stored record instead.
 */
package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.MyPublishActivity;
import com.eltenex.pkuie.MyPublishQuestionActivity;
import com.eltenex.pkuie.ui.publish.EditQuestionActivity;
import com.eltenex.pkuie.ui.publish.EditRequirementActivity;
import com.eltenex.pkuie.ui.publish.EditServiceActivity;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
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
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/** Editing a published service, requirement and question: the change is stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class EditPublishedTest {

	private StubServer server;
	/**
	 * Kept from login so a test can change its fields before building a screen.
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

	/** Opens the editor the list started for a result, applies the change and hands the result back. */
	private <T extends Activity> T edit(Activity list, Class<T> editor) {
		// Takes the next intent started for a result, which removes it from the shadow's queue;
		// callers peek first when they need the intent again.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(editor.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(editor, started).setup().get();
	}

	private static void returnTo(Activity list, Intent started, Activity editor) throws Exception {
		// The editor finishes once the server accepts the change, and only then are its result
		// code and intent ready to deliver to the list.
		assertTrue(TestSupport.await(editor::isFinishing));
		shadowOf(list).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void editedServiceIsStoredAndShown() throws Exception {
		// Made through the request instead of the screens, so the returned info.id finds the
		// stored record later.
		PublishSuccessInfo info = (PublishSuccessInfo) TestSupport.send(RequestFactory.addService("创业路演辅导", 101,
				"商业计划", "300", "帮你打磨路演材料和现场表达", null, new File("none"), 0, null, null, null, 0, 0, -1, null,
				"次", "13800000002", 0, 0)).data;
		Activity list = Robolectric.buildActivity(PublishedServiceActivity.class).setup().get();
		PublishTests.awaitRowView(list, "创业路演辅导", R.id.button).performClick();
		// Peeking leaves the intent queued, so edit can still take it and returnTo can match the
		// result to it.
		Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
		EditServiceActivity editor = edit(list, EditServiceActivity.class);
		PublishTests.type(editor, "标题", R.id.text, "创业路演一对一辅导");
		editor.findViewById(R.id.submit).performClick();
		returnTo(list, started, editor);
		assertEquals("创业路演一对一辅导", server.store.find("services", info.id).getString("serviceName"));
		assertNotNull(PublishTests.awaitRowView(list, "创业路演一对一辅导", R.id.button));
	}

	@Test
	public void editedRequirementIsStoredAndShown() throws Exception {
		PublishSuccessInfo info = (PublishSuccessInfo) TestSupport.send(RequestFactory.addRequirement("寻找技术合伙人", 211,
				"软件", "需要一位懂安卓开发的合伙人", "1000", null, 0, null, null, null, 0, 0, 0)).data;
		session.getType = 2;
		Activity list = Robolectric.buildActivity(RequirementListActivity.class).setup().get();
		PublishTests.awaitRowView(list, "寻找技术合伙人", R.id.btn_edit).performClick();
		Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
		EditRequirementActivity editor = edit(list, EditRequirementActivity.class);
		PublishTests.type(editor, "标题", R.id.text, "寻找安卓合伙人");
		PublishTests.type(editor, "预算", R.id.text1, "月");
		editor.findViewById(R.id.submit).performClick();
		returnTo(list, started, editor);
		// Requirements keep their title in wantName.
		assertEquals("寻找安卓合伙人", server.store.find("requirements", info.id).getString("wantName"));
		assertNotNull(PublishTests.awaitRowView(list, "寻找安卓合伙人", R.id.btn_edit));
	}

	@Test
	public void editedQuestionIsStored() throws Exception {
		PublishSuccessInfo info = (PublishSuccessInfo) TestSupport.send(RequestFactory.addQuestion("怎样写商业计划书", 502,
				"创业", "20", "", null, null, null, null, 0, 0, 0)).data;
		Activity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		my.findViewById(R.id.publish_question).performClick();
		Activity list = Robolectric.buildActivity(MyPublishQuestionActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		PublishTests.awaitRowView(list, "怎样写商业计划书", R.id.question_item_edit_bt).performClick();
		// The edit button starts the editor without going through the list activity, so the intent
		// is read from the application's shadow.
		EditQuestionActivity editor = Robolectric.buildActivity(EditQuestionActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		PublishTests.type(editor, "标题", R.id.text, "怎样写好商业计划书");
		editor.findViewById(R.id.submit).performClick();
		assertTrue(TestSupport.await(editor::isFinishing));
		// This editor hands no result to a list, so its success toast and the stored title are
		// checked instead.
		assertEquals(editor.getString(R.string.edit_success), PublishTests.toast());
		// The question is stored in the requirements table, with its title in wantName like a
		// requirement.
		assertEquals("怎样写好商业计划书", server.store.find("requirements", info.id).getString("wantName"));
	}
}
