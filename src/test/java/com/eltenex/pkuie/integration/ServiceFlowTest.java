/*
 * One Robolectric test follows a service through two accounts. 13800000001 publishes it, and
 * 13800000002, after receiving a balance in the store, finds it by search, opens it and pays for
 * it from that balance. The test then checks the server's sold count, the buyer's balance record
 * and the seller's sold tab. Each screen is built from the intent its predecessor started, read
 * with Flows.next, and a stub server is started and stopped around the test.
 */
package com.eltenex.pkuie.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.publish.PublishTests;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.publish.EditPublishDescriptionActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.publish.SelectCategoryActivity;
import com.eltenex.pkuie.ui.search.ServiceSearchListActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.BalanceDetailListActivity;
import com.eltenex.pkuie.ui.user.PublishedServiceActivity;
import com.eltenex.service.bean.BalanceDetail;
import com.eltenex.service.bean.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A service one user publishes is found, opened and bought by another; the seller sees it sold. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFlowTest {

	/**
	 * This name is what the search, the detail title and the sold list are matched on.
	 */
	private static final String NAME = "路演材料打磨";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Unwraps the pull-to-refresh wrapper to reach the plain ListView that holds the rows.
	 */
	private static ListView list(Activity activity, int id) {
		return ((RefreshLoadmoreListView) activity.findViewById(id)).getRefreshableView();
	}

	@Test
	public void publishedServiceIsFoundBoughtAndSold() throws Exception {
		// Publish type 1 matches the value 1 in the form's extra.
		Flows.login("13800000001").getPublishType = 1;
		PublishServiceActivity form = Robolectric.buildActivity(PublishServiceActivity.class,
				new Intent().putExtra("extra.publish_special_category_type", 1)).setup().get();
		PublishTests.type(form, "标题", R.id.text, NAME);
		SelectCategoryActivity categories = Flows.pick(form, "分类", SelectCategoryActivity.class);
		// Picks the first category the picker lists.
		shadowOf((ListView) categories.findViewById(R.id.listview)).performItemClick(0);
		PublishTests.returnResult(form, categories);
		PublishTests.pickFirstTag(form);
		// The price 300 and the unit 次 go into the two fields of the price row, and 300 is the
		// amount the balance check expects to see deducted.
		PublishTests.type(form, "价格", R.id.text, "300");
		PublishTests.type(form, "价格", R.id.text1, "次");
		PublishTests.type(form, "联系", R.id.text, "13800000001");
		EditPublishDescriptionActivity description = Flows.pick(form, "描述", EditPublishDescriptionActivity.class);
		((EditText) description.findViewById(R.id.edittext)).setText("一对一修改路演材料和现场表达");
		description.findViewById(R.id.right_btn).performClick();
		PublishTests.returnResult(form, description);
		form.findViewById(R.id.submit).performClick();
		long id = Flows.next(form, PublishedServiceActivity.class).getLongExtra("pubId", 0);

		// Another user finds it, opens it and buys it with the balance the test gives him (read at login).
		server.store.userById(2).put("balance", 500.0);
		Flows.login("13800000002");
		Activity search = Robolectric.buildActivity(ServiceSearchListActivity.class, new Intent().putExtra("extra.keyword", "路演")
				.putExtra("extra.category.parent.id", 1).putExtra("extra.category.type.id", 1)).setup().get();
		ListView found = list(search, R.id.listview);
		found.performItemClick(null, Flows.await(found, item -> NAME.equals(((ServiceInfo) item).name)), 0);
		Intent open = Flows.next(search, ServiceDetailActivity.class);
		// The detail screen must be opened for the published id.
		assertEquals(id, open.getLongExtra("extra.service.id", 0));
		ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, open).setup().get();
		assertTrue(TestSupport.await(() -> NAME.equals(((TextView) detail.findViewById(R.id.title)).getText().toString())));
		detail.findViewById(R.id.buy).performClick();
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class, Flows.next(detail, OrderSubmitActivity.class)).setup().get();
		// Submitting the order starts the pay screen, which is built from that intent.
		submit.findViewById(R.id.submit).performClick();
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, Flows.next(submit, OrderPayActivity.class)).setup().get();
		// The wait until the balance text shows keeps the payment from running before the screen
		// has loaded the buyer's balance.
		assertTrue(TestSupport.await(() -> ((TextView) pay.findViewById(R.id.balancegold)).length() > 0));
		pay.findViewById(R.id.submit).performClick();
		assertTrue(TestSupport.await(pay::isFinishing));
		// The server's services row must show exactly one sale.
		assertEquals(1, server.store.find("services", id).getIntValue("soldNum"));
		Activity balance = Robolectric.buildActivity(BalanceDetailListActivity.class).setup().get();
		// Flows.await asserts inside, so this fails unless a balance record shows money of -300,
		// the price of the service.
		Flows.await(list(balance, R.id.listview), item -> ((BalanceDetail) item).money == -300);

		// The seller's sold tab holds it.
		Flows.login("13800000001");
		// The extra asks the published-services screen to open on its sold tab.
		Activity published = Robolectric.buildActivity(PublishedServiceActivity.class,
				new Intent().putExtra("extra.selected_published.sold.fragment", true)).setup().get();
		// The sold tab's list fills only after loading, so the test waits until some list in the
		// view tree has rows before searching it.
		assertTrue(TestSupport.await(() -> soldList(published.getWindow().getDecorView()) != null));
		Flows.await(soldList(published.getWindow().getDecorView()), item -> NAME.equals(((ServiceInfo) item).name));
	}

	/** The list of the screen that holds rows. */
	private static ListView soldList(android.view.View root) {
		// A list counts only when its adapter has at least one row, so empty lists elsewhere in
		// the tree are skipped.
		if (root instanceof ListView && ((ListView) root).getAdapter() != null && ((ListView) root).getAdapter().getCount() > 0) {
			return (ListView) root;
		}
		// The search is depth first through child views, returns the first list it finds and
		// returns null when there is none.
		for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			ListView found = soldList(((android.view.ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
