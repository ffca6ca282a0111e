/*
 * Robolectric tests of the requirement form, publishing a question and a sourcing request. Each
 * test opens the form through openForm with a publish type and a category type, fills in rows
 * found by their labels, submits, waits for the next screen's intent, and finds the stored
 * requirement in the StubServer by the id that intent carries. The sourcing test also checks the
 * form's refusals, shown as toasts, before a tag and then a voice or description are given.
 */
package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.publish.PublishRequirementActivity;
import com.eltenex.pkuie.ui.publish.SelectCategoryActivity;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.service.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Publishing a question and a sourcing request through the requirement form. */
@RunWith(RobolectricTestRunner.class)
public class PublishRequirementTest {

	/**
	 * A new server for each test, started in setUp and stopped in tearDown.
	 */
	private StubServer server;
	/**
	 * The logged-in session; openForm sets its publish type before the form is built.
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

	private PublishRequirementActivity openForm(int type, int categoryType) {
		// The publish type on the session and the category type extra are separate values: the
		// question form uses 5 and 5, the sourcing form 9 and 2.
		session.getPublishType = type;
		Intent intent = new Intent().putExtra("extra.publish_special_category_type", categoryType);
		return Robolectric.buildActivity(PublishRequirementActivity.class, intent).setup().get();
	}

	@Test
	public void publishedQuestionIsStoredAndOpens() throws Exception {
		final PublishRequirementActivity form = openForm(5, 5);
		PublishTests.type(form, "标题", R.id.text, "怎样写商业计划书");
		PublishTests.row(form.getWindow().getDecorView(), "分类").performClick();
		SelectCategoryActivity categories = PublishTests.runForResult(form, SelectCategoryActivity.class);
		// Position 1 picks the second category; the stored tags below are what that choice gives.
		shadowOf((ListView) categories.findViewById(R.id.listview)).performItemClick(1);
		PublishTests.returnResult(form, categories);
		PublishTests.type(form, "赏金", R.id.text, "20");
		// getNextStartedActivity removes each intent it returns, so after this loop the next
		// started screen can only come from submit.
		while (shadowOf(form).getNextStartedActivity() != null) {
			// the category picker
		}

		form.findViewById(R.id.submit).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return (next[0] = shadowOf(form).getNextStartedActivity()) != null;
			}
		}));
		// A published question opens its detail screen, which is given the id under
		// extra.requirement.id rather than pubId.
		assertEquals(QuestionDetailActivityNew.class.getName(), next[0].getComponent().getClassName());
		JSONObject stored = server.store.find("requirements", next[0].getLongExtra("extra.requirement.id", 0));
		assertEquals("怎样写商业计划书", stored.getString("wantName"));
		assertEquals(5, stored.getIntValue("type"));
		assertEquals("创业", stored.getString("tags"));
	}

	@Test
	public void sourcingWithVoiceIsStored() throws Exception {
		final PublishRequirementActivity form = openForm(9, 2);
		PublishTests.type(form, "标题", R.id.text, "采购电子元件");
		// Without a tag, submitting stops at a toast asking for one, and nothing is sent.
		form.findViewById(R.id.submit).performClick();
		assertEquals(form.getString(R.string.toast_select_format, form.getString(R.string.tag)), PublishTests.toast());

		// the category is preset: its tags are offered at once
		PublishTests.pickFirstTag(form);
		PublishTests.type(form, "预算", R.id.text, "500");
		PublishTests.type(form, "预算", R.id.text1, "批");
		form.findViewById(R.id.submit).performClick();
		// With a tag and a budget but no description or voice, submitting is refused again with
		// this toast.
		assertEquals(form.getString(R.string.publish_common_description_voice_both), PublishTests.toast());
		PublishTests.recordVoice(form);
		while (shadowOf(form).getNextStartedActivity() != null) {
			// the tag picker
		}

		form.findViewById(R.id.submit).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(TestSupport.await(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null));
		// A published sourcing request goes to the requirement list, which gets the new id in
		// pubId.
		assertEquals(RequirementListActivity.class.getName(), next[0].getComponent().getClassName());
		JSONObject stored = server.store.find("requirements", next[0].getLongExtra("pubId", 0));
		assertEquals(9, stored.getIntValue("type"));
		assertEquals("电子元件", stored.getString("tags"));
		// The stored voice length is the 3 seconds of the recording made by
		// PublishTests.recordVoice.
		assertEquals(3, stored.getIntValue("voiceLength"));
		assertTrue(stored.getString("voiceUrl").endsWith(".amr"));
	}
}
