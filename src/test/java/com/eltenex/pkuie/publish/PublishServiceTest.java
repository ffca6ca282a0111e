package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.publish.EditPublishDescriptionActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.publish.SelectCategoryActivity;
import com.eltenex.pkuie.ui.publish.SelectTagActivity;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.service.Session;
import com.eltenex.lib.bean.ResultData;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.ResponseJsonParser;
import com.eltenex.service.request.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Publishing a service through its form, and the form's required fields. */
@RunWith(RobolectricTestRunner.class)
public class PublishServiceTest {

	private StubServer server;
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

	private PublishServiceActivity openForm(int type) {
		// The panel sets the publish type in the session and passes it as an extra.
		session.getPublishType = type;
		Intent intent = new Intent().putExtra("extra.publish_special_category_type", type);
		return Robolectric.buildActivity(PublishServiceActivity.class, intent).setup().get();
	}

	/** Fills title, category, tag, price and unit, contact and description as a user does. */
	private void fill(PublishServiceActivity form) throws Exception {
		View root = form.getWindow().getDecorView();
		PublishTests.type(form, "标题", R.id.text, "创业路演辅导");

		PublishTests.row(root, "分类").performClick();
		SelectCategoryActivity categories = PublishTests.runForResult(form, SelectCategoryActivity.class);
		shadowOf((ListView) categories.findViewById(R.id.listview)).performItemClick(0);
		PublishTests.returnResult(form, categories);

		PublishTests.row(root, "标签").performClick();
		SelectTagActivity tags = PublishTests.runForResult(form, SelectTagActivity.class);
		ViewPager pager = (ViewPager) tags.findViewById(R.id.viewpager);
		GridView page = (GridView) pager.getChildAt(0);
		shadowOf(page).performItemClick(0);
		tags.findViewById(R.id.right_btn).performClick();
		PublishTests.returnResult(form, tags);

		PublishTests.type(form, "价格", R.id.text, "300");
		PublishTests.type(form, "价格", R.id.text1, "次");
		PublishTests.type(form, "联系", R.id.text, "13800000002");

		PublishTests.row(root, "描述").performClick();
		EditPublishDescriptionActivity description = PublishTests.runForResult(form, EditPublishDescriptionActivity.class);
		((EditText) description.findViewById(R.id.edittext)).setText("帮你打磨路演材料和现场表达");
		description.findViewById(R.id.right_btn).performClick();
		PublishTests.returnResult(form, description);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void publishedServiceIsStoredAndFoundBySearch() throws Exception {
		final PublishServiceActivity form = openForm(1);
		fill(form);
		while (shadowOf(form).getNextStartedActivity() != null) {
			// the pickers started so far
		}
		form.findViewById(R.id.submit).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return (next[0] = shadowOf(form).getNextStartedActivity()) != null;
			}
		}));
		assertEquals(PublishedServiceActivity.class.getName(), next[0].getComponent().getClassName());
		JSONObject stored = server.store.find("services", next[0].getLongExtra("pubId", 0));
		assertEquals("创业路演辅导", stored.getString("serviceName"));
		assertEquals("商业计划", stored.getString("tags"));
		assertEquals("帮你打磨路演材料和现场表达", stored.getJSONObject("serviceVersion").getString("serviceDesc"));
		// The record is in the shape the search list reads.
		org.json.JSONObject reply = new org.json.JSONObject("{\"status\":\"suc\",\"hasNext\":false,\"datas\":["
				+ stored.toJSONString() + "]}");
		ResultData<ServiceInfo> found = (ResultData<ServiceInfo>) new ResponseJsonParser(URL.SEARCH_SERVICE_LIST)
				.parseJSONObject(reply).data;
		assertEquals("创业路演辅导", found.dataList.get(0).name);
	}

	@Test
	public void emptyFieldsGiveTheFormsMessages() throws Exception {
		PublishServiceActivity form = openForm(1);
		form.findViewById(R.id.submit).performClick();
		assertEquals(form.getString(R.string.toast_input_format, form.getString(R.string.title)),
				PublishTests.toast());
		PublishTests.type(form, "标题", R.id.text, "创业路演辅导");
		form.findViewById(R.id.submit).performClick();
		assertEquals(form.getString(R.string.toast_select_format, form.getString(R.string.category)),
				PublishTests.toast());
	}
}
