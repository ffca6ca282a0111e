/*
 * Tests the balance detail list and the detail screen of one entry against a stub server, as user
 * 1. The test seeds one sold-service entry with its order id, total and charge. It adds twenty
 * recharge entries for the same user and one for user 2. It then checks that paging brings the
 * list to exactly 21 data rows, which leaves user 2's entry out. Finally it taps the sold entry
 * and checks that its detail screen shows the total and fee and opens the order.
 */
package com.eltenex.pkuie.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.user.BalanceDetailActivity;
import com.eltenex.pkuie.ui.user.BalanceDetailListActivity;
import com.eltenex.pkuie.ui.user.MyOrderDetailActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MoneyHandlers;
import stubserver.StubServer;

/** Balance details: the user's entries, paged, and a sold service's entry opening its order. */
@RunWith(RobolectricTestRunner.class)
public class BalanceDetailTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void entriesArePagedAndASoldServiceOpensItsOrder() throws Exception {
		JSONObject user = server.store.userById(1);
		// The sold entry is added first; later rows show it at the end of the list, after the
		// twenty recharges.
		JSONObject sold = MoneyHandlers.addEntry(server.store, user, "出售服务", "已到账", 80, 3);
		// serviceOwnId, totalMoney and charge are the fields the detail screen reads; 100 and 20
		// come back as "+100.0" and "-20.0".
		sold.put("serviceOwnId", 7);
		sold.put("totalMoney", 100);
		sold.put("charge", 20);
		for (int i = 0; i < 20; i++) {
			MoneyHandlers.addEntry(server.store, user, "充值卡充值", "已到账", 10, MoneyHandlers.TYPE_RECHARGE);
		}
		// This entry belongs to user 2 and must never reach user 1's list; the count of 21 below
		// depends on it.
		MoneyHandlers.addEntry(server.store, server.store.userById(2), "充值卡充值", "已到账", 10, MoneyHandlers.TYPE_RECHARGE);

		BalanceDetailListActivity list = Robolectric.buildActivity(BalanceDetailListActivity.class).setup().get();
		RefreshLoadmoreListView view = (RefreshLoadmoreListView) list.findViewById(R.id.listview);
		ListView rows = view.getRefreshableView();
		// The adapter count includes header and footer views, so more than 20 here means only that
		// the first page has loaded.
		assertTrue(TestSupport.await(() -> view.getAdapter().getCount() > 20));
		// Simulates scrolling to the end, which requests the next page; the wait then counts data
		// rows only.
		view.onLastItemVisible();
		assertTrue(TestSupport.await(() -> dataCount(rows) == 21));

		// Position 21 is the sold entry, the one inserted first; position 1 is a recharge row,
		// which starts nothing.
		rows.performItemClick(null, 21, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(sold.getLongValue("id"), detail.getLongExtra("extra.balance.detail.id", 0));
		rows.performItemClick(null, 1, 0);
		assertEquals(null, shadowOf(list).getNextStartedActivity());

		BalanceDetailActivity activity = Robolectric.buildActivity(BalanceDetailActivity.class, detail).setup().get();
		TextView total = (TextView) activity.findViewById(R.id.total_money);
		assertTrue(TestSupport.await(() -> "+100.0".equals(total.getText().toString())));
		assertEquals("-20.0", ((TextView) activity.findViewById(R.id.fee)).getText().toString());
		activity.findViewById(R.id.service_layout).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyOrderDetailActivityNew.class.getName(), order.getComponent().getClassName());
		// The long extra is compared against the int 7 from serviceOwnId, widened to long.
		assertEquals(7, order.getLongExtra("extra.service.own.id", 0));
	}

	/**
	 * Header and footer views are taken off so that only entries are counted; for 21 entries with
	 * one header and one footer the adapter reports 23.
	 */
	private static int dataCount(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}
}
