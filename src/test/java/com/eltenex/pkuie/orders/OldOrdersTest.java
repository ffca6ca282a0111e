package com.eltenex.pkuie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.service.ComplainActivity;
import com.eltenex.pkuie.ui.user.UserOrderActivity;
import com.eltenex.service.bean.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Old orders: the five tabs with their counts, and a complaint about an order. */
@RunWith(RobolectricTestRunner.class)
public class OldOrdersTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("13800000002", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tabsCountUnpaidAndPaidOrders() throws Exception {
		Orders.ordered(server, Orders.PAID_SERVICE, 1);
		Orders.paid(server, Orders.COURSE);

		final UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();

		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return "1".equals(((TextView) orders.findViewById(R.id.pay_number)).getText().toString())
						&& "1".equals(((TextView) orders.findViewById(R.id.confirm_number)).getText().toString());
			}
		}));
	}

	@Test
	public void complainReachesTheServer() throws Exception {
		ServiceInfo info = Orders.paid(server, Orders.PAID_SERVICE);
		info.ownID = info.cartID;
		ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class,
				new Intent().putExtra("extra.service.info", info)).setup().get();

		((EditText) complain.findViewById(R.id.edittext)).setText("服务没有按时开始");
		complain.findViewById(R.id.right_btn).performClick();

		assertTrue(Orders.toast(complain.getString(R.string.complain_success)));
		assertEquals("服务没有按时开始", server.store.table("reports").getJSONObject(0).getString("content"));
	}
}
