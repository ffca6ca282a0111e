/*
 * One Robolectric test follows a requirement through two accounts that switch with Flows.login.
 * 13800000001 publishes the requirement, 13800000002 finds it by keyword search, opens it and
 * responds, and 13800000001 then finds the response with its price. The publish form and the
 * response form share fill, which branches on the form's class. Each screen is built from the
 * intent the previous one started, read with Flows.next, so the ids carried in the extras are
 * checked along the way.
 */
package com.eltenex.pkuie.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.publish.PublishTests;
import com.eltenex.pkuie.ui.publish.EditPublishDescriptionActivity;
import com.eltenex.pkuie.ui.publish.PublishRequirementActivity;
import com.eltenex.pkuie.ui.publish.ResponseRequirementActivity;
import com.eltenex.pkuie.ui.publish.SelectCategoryActivity;
import com.eltenex.pkuie.ui.requirement.RequirementDetailActivity;
import com.eltenex.pkuie.ui.requirement.RequirementListActivity;
import com.eltenex.pkuie.ui.requirement.RespondedRequirementListActivity;
import com.eltenex.pkuie.ui.search.RequirementSearchListActivity;
import com.eltenex.service.bean.Requirement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A requirement one user publishes is found and opened by another, who responds; the owner sees the response. */
@RunWith(RobolectricTestRunner.class)
public class RequirementFlowTest {

	/**
	 * This title is what the search result, the detail title and the response list are matched on.
	 */
	private static final String NAME = "寻找小程序开发者";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Fills category and tag (only the requirement form has them), price, unit and description. */
	private static void fill(Activity form, String price, String description) throws Exception {
		// Only the requirement form has category and tag rows, while the response form asks for a
		// contact number instead.
		if (form instanceof PublishRequirementActivity) {
			SelectCategoryActivity categories = Flows.pick(form, "分类", SelectCategoryActivity.class);
			// 技术开发 (211), after the seed's 项目众筹 under the same parent.
			shadowOf((ListView) categories.findViewById(R.id.listview)).performItemClick(1);
			// Hands the picker's result back to the form, as if the picker had finished.
			PublishTests.returnResult(form, categories);
			PublishTests.pickFirstTag(form);
		} else {
			PublishTests.type(form, "联系", R.id.text, "13800000002");
		}
		// The amount and the unit go into two fields of the same labelled row: text holds 800 and
		// text1 holds 项.
		PublishTests.type(form, price, R.id.text, "800");
		PublishTests.type(form, price, R.id.text1, "项");
		EditPublishDescriptionActivity edit = Flows.pick(form, "描述", EditPublishDescriptionActivity.class);
		((EditText) edit.findViewById(R.id.edittext)).setText(description);
		// The editor's right button saves the text, and returnResult then delivers it to the form.
		edit.findViewById(R.id.right_btn).performClick();
		PublishTests.returnResult(form, edit);
	}

	@Test
	public void publishedRequirementIsFoundAndItsResponseReachesTheOwner() throws Exception {
		// Publish type 2 is set on the session to match the value 2 passed in the form's extra.
		Flows.login("13800000001").getPublishType = 2;
		PublishRequirementActivity form = Robolectric.buildActivity(PublishRequirementActivity.class,
				new Intent().putExtra("extra.publish_special_category_type", 2)).setup().get();
		PublishTests.type(form, "标题", R.id.text, NAME);
		fill(form, "预算", "两周内完成一个报名小程序");
		form.findViewById(R.id.submit).performClick();
		// The id arrives as pubId on the screen started after submit. The default 0 would make the
		// id comparison after the search fail.
		long id = Flows.next(form, RequirementListActivity.class).getLongExtra("pubId", 0);

		Flows.login("13800000002");
		// The keyword is part of NAME, and the category extras are 2, the same as the publish
		// type.
		Activity search = Robolectric.buildActivity(RequirementSearchListActivity.class, new Intent().putExtra("extra.keyword", "小程序")
				.putExtra("extra.category.parent.id", 2).putExtra("extra.category.type.id", 2)).setup().get();
		ListView found = ((RefreshLoadmoreListView) search.findViewById(R.id.listview)).getRefreshableView();
		// Flows.await returns a position that counts the list's headers, which is the position
		// performItemClick expects.
		found.performItemClick(null, Flows.await(found, item -> NAME.equals(((Requirement) item).name)), 0);
		Intent open = Flows.next(search, RequirementDetailActivity.class);
		// The detail screen must be opened for the requirement that was just published.
		assertEquals(id, open.getLongExtra("extra.requirement.id", 0));
		RequirementDetailActivity detail = Robolectric.buildActivity(RequirementDetailActivity.class, open).setup().get();
		assertTrue(TestSupport.await(() -> NAME.equals(((TextView) detail.findViewById(R.id.title)).getText().toString())));
		// The service-now button starts the response form, which is built from that intent.
		detail.findViewById(R.id.service_now).performClick();
		ResponseRequirementActivity respond = Robolectric.buildActivity(ResponseRequirementActivity.class,
				Flows.next(detail, ResponseRequirementActivity.class)).setup().get();
		PublishTests.type(respond, "标题", R.id.text, "小程序开发");
		fill(respond, "价格", "做过十个报名类小程序");
		respond.findViewById(R.id.submit).performClick();
		// The form finishing is taken as the sign that the response was accepted.
		assertTrue(TestSupport.await(respond::isFinishing));

		Flows.login("13800000001");
		// The owner's list of responses is opened with the requirement id and the unit chosen at
		// publish time.
		Activity responded = Robolectric.buildActivity(RespondedRequirementListActivity.class,
				new Intent().putExtra("extra.requirement.id", id).putExtra("extra.requirement.unit", "项")).setup().get();
		ListView responses = ((RefreshLoadmoreListView) responded.findViewById(R.id.responded_requirement_listview)).getRefreshableView();
		int row = Flows.await(responses, item -> "小程序开发".equals(((Requirement) item).responseServiceName));
		View shown = responses.getAdapter().getView(row, null, responses);
		// The 800 typed into the response comes back as 800.0, so the shown price passes through a
		// floating-point value.
		assertEquals("800.0", ((TextView) shown.findViewById(R.id.response_requirement_price)).getText().toString());
	}
}
