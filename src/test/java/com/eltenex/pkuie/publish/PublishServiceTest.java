package com.eltenex.pkuie.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.publish.EditPublishDescriptionActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.publish.SelectCategoryActivity;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.service.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

		PublishTests.pickFirstTag(form);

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
	public void publishedServiceIsFoundBySearchAndOpens() throws Exception {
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
		// A search for it lists it, and its row opens its detail screen.
		final ServiceSearchListActivity search = Robolectric.buildActivity(ServiceSearchListActivity.class,
				new Intent().putExtra("extra.keyword", "路演").putExtra("extra.category.parent.id", 1)
						.putExtra("extra.category.type.id", 1)).setup().get();
		final ListView list = ((RefreshLoadmoreListView) search.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
		shadowOf(list).performItemClick(1);
		final ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		assertTrue(TestSupport.await(() -> "创业路演辅导".equals(((TextView) detail.findViewById(R.id.title)).getText().toString())));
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
