package com.eltenex.pkuie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.order.PaySuccessActivity;
import com.eltenex.service.bean.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Submitting an order and paying it by balance, gold and course card. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private OrderPayActivity payScreen(ServiceInfo info, boolean course) throws Exception {
		Intent intent = new Intent().putExtra("extra.service.info", info).putExtra("extra.is.course", course);
		final OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return pay.findViewById(R.id.balancegold) != null
						&& ((android.widget.TextView) pay.findViewById(R.id.balancegold)).length() > 0;
			}
		});
		return pay;
	}

	@Test
	public void submitThenPayByBalanceLeadsToPaySuccess() throws Exception {
		server.store.userById(2).put("balance", 120.0);
		TestSupport.login("13800000002", "123456");
		Intent buy = new Intent().putExtra("extra.service.info", Orders.service(server, Orders.PAID_SERVICE));
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class, buy).setup().get();

		submit.findViewById(R.id.plus).performClick();
		submit.findViewById(R.id.submit).performClick();
		Intent payIntent = Orders.started(submit);

		assertEquals(OrderPayActivity.class.getName(), payIntent.getComponent().getClassName());
		ServiceInfo ordered = (ServiceInfo) payIntent.getSerializableExtra("extra.service.info");
		assertEquals(-3, Orders.order(server, ordered.cartID).getIntValue("status"));
		assertEquals(100.0, Orders.order(server, ordered.cartID).getDoubleValue("price"), 0);

		final OrderPayActivity pay = payScreen(ordered, false);
		pay.findViewById(R.id.submit).performClick();
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return pay.isFinishing();
			}
		}));
		assertEquals(1, Orders.order(server, ordered.cartID).getIntValue("status"));
		assertEquals(20.0, server.store.userById(2).getDoubleValue("balance"), 0);
		assertEquals(-100.0, server.store.table("balance").getJSONObject(0).getDoubleValue("money"), 0);

		shadowOf(submit).receiveResult(payIntent, Activity.RESULT_OK, null);
		assertEquals(PaySuccessActivity.class.getName(), Orders.started(submit).getComponent().getClassName());
	}

	@Test
	public void balanceTheServerNoLongerHoldsGivesItsMessage() throws Exception {
		server.store.userById(2).put("balance", 60.0);
		TestSupport.login("13800000002", "123456");
		ServiceInfo info = Orders.ordered(server, Orders.PAID_SERVICE, 1);
		server.store.userById(2).put("balance", 10.0);

		payScreen(info, false).findViewById(R.id.submit).performClick();

		assertTrue(Orders.toast("账户余额不足"));
		assertEquals(-3, Orders.order(server, info.cartID).getIntValue("status"));
	}

	@Test
	public void goldPaysACourse() throws Exception {
		server.store.userById(2).put("virtualcurr", 30);
		TestSupport.login("13800000002", "123456");
		final ServiceInfo info = Orders.ordered(server, Orders.COURSE, 1);

		payScreen(info, true).findViewById(R.id.submit).performClick();

		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return Orders.order(server, info.cartID).getIntValue("status") == 1;
			}
		}));
		assertEquals(0, server.store.userById(2).getIntValue("virtualcurr"));
	}

	@Test
	public void courseCardPaysOnlyWhenTheServerHoldsIt() throws Exception {
		TestSupport.login("13800000002", "123456");
		ServiceInfo info = Orders.ordered(server, Orders.COURSE, 1);
		OrderPayActivity pay = payScreen(info, true);
		ListView ways = (ListView) pay.findViewById(R.id.listview);
		shadowOf(ways).populateItems();
		ways.getChildAt(2).performClick();
		((EditText) pay.findViewById(R.id.card_recharge_layout).findViewById(R.id.number)).setText("C100");
		((EditText) pay.findViewById(R.id.password)).setText("8888");

		pay.findViewById(R.id.submit).performClick();
		assertTrue(Orders.toast("充值卡不存在或密码错误"));

		com.alibaba.fastjson.JSONObject card = new com.alibaba.fastjson.JSONObject();
		card.put("type", "course");
		card.put("cardId", "C100");
		card.put("secretKey", "8888");
		server.store.insert("cards", card);
		pay.findViewById(R.id.submit).performClick();
		assertTrue(Orders.toast("支付成功"));
		assertEquals(1, Orders.order(server, info.cartID).getIntValue("status"));
	}
}
