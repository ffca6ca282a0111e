/*
 * Walks the buying and paying screens under Robolectric against a fresh stub server for each test.
 * Each test sets the buyer's balance or gold in the store and logs in. It then either orders
 * through the service detail and submit screens or seeds an order with Orders.ordered, opens
 * OrderPayActivity with that order and presses submit. Checks read the order's status in the
 * store, which stays at -3 after ordering and reaches 1 once paid, along with the buyer's money
 * and the toasts the pay screen shows.
 */
package com.eltenex.pkuie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.order.PaySuccessActivity;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.publish.PublishServiceActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.MyOrderActivityNew;
import com.eltenex.service.bean.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Buying on a detail screen, paying by balance, gold and course card, and where pay success leads. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

	private StubServer server;

	/**
	 * There is no login here; each test logs in itself, after changing the stored user where it
	 * needs to.
	 */
	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the pay screen with the order and the course flag, then waits until the balance and
	 * gold text is filled, so the account figures have loaded before submit is pressed.
	 */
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
	public void buyOnTheDetailPayByBalanceThenGoOnFromPaySuccess() throws Exception {
		// A balance of 120 covers the 100 order below and leaves 20.
		server.store.userById(2).put("balance", 120.0);
		TestSupport.login("13800000002", "123456");
		Intent open = new Intent().putExtra("extra.service.id", Orders.PAID_SERVICE);
		final ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, open).setup().get();
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return "商业计划书辅导".equals(((TextView) detail.findViewById(R.id.title)).getText().toString());
			}
		}));
		detail.findViewById(R.id.buy).performClick();
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class, Orders.started(detail)).setup().get();

		// With the service at 50.00, one plus click makes two items, so the order's price is
		// 100.0.
		submit.findViewById(R.id.plus).performClick();
		submit.findViewById(R.id.submit).performClick();
		// Submitting creates the order on the server and starts the pay screen with the new
		// order's info.
		Intent payIntent = Orders.started(submit);

		assertEquals(OrderPayActivity.class.getName(), payIntent.getComponent().getClassName());
		ServiceInfo ordered = (ServiceInfo) payIntent.getSerializableExtra("extra.service.info");
		// -3 is the stored status of an order not yet paid.
		assertEquals(-3, Orders.order(server, ordered.cartID).getIntValue("status"));
		assertEquals(100.0, Orders.order(server, ordered.cartID).getDoubleValue("price"), 0);

		final OrderPayActivity pay = payScreen(ordered, false);
		// Submit pays from the balance here, as the status of 1, the remaining balance and the
		// balance entry below show; the screen finishes on success.
		pay.findViewById(R.id.submit).performClick();
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return pay.isFinishing();
			}
		}));
		assertEquals(1, Orders.order(server, ordered.cartID).getIntValue("status"));
		// 120 - 100 leaves 20, and the balance table records the payment as -100.
		assertEquals(20.0, server.store.userById(2).getDoubleValue("balance"), 0);
		assertEquals(-100.0, server.store.table("balance").getJSONObject(0).getDoubleValue("money"), 0);

		// The pay screen's OK is handed to the submit screen, which then starts the pay-success
		// screen.
		shadowOf(submit).receiveResult(payIntent, Activity.RESULT_OK, null);
		Intent success = Orders.started(submit);
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
		assertEquals("商业计划书辅导", ((TextView) done.findViewById(R.id.order_name)).getText().toString());
		// Each of the three buttons on the success screen starts a different screen, and each
		// intent is taken before the next click so the checks do not mix them up.
		done.findViewById(R.id.right_second_btn).performClick();
		assertEquals(MainActivity.class.getName(), Orders.started(done).getComponent().getClassName());
		done.findViewById(R.id.look_all_orders).performClick();
		Intent orders = Orders.started(done);
		assertEquals(MyOrderActivityNew.class.getName(), orders.getComponent().getClassName());
		assertEquals(1, orders.getIntExtra("extra.new.order.user.type", 0));
		done.findViewById(R.id.publish_service).performClick();
		assertEquals(PublishServiceActivity.class.getName(), Orders.started(done).getComponent().getClassName());
	}

	@Test
	public void balanceTheServerNoLongerHoldsGivesItsMessage() throws Exception {
		server.store.userById(2).put("balance", 60.0);
		TestSupport.login("13800000002", "123456");
		ServiceInfo info = Orders.ordered(server, Orders.PAID_SERVICE, 1);
		// The balance of 60 is set when ordering and cut to 10 before paying; 10 is below the
		// 50.00 price, so the server refuses and the order stays at -3.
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

		// The course flag sends the pay screen down the course branch, and the status is awaited
		// because the payment completes asynchronously.
		payScreen(info, true).findViewById(R.id.submit).performClick();

		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return Orders.order(server, info.cartID).getIntValue("status") == 1;
			}
		}));
		// All 30 gold set at the start is spent on the course.
		assertEquals(0, server.store.userById(2).getIntValue("virtualcurr"));
	}

	@Test
	public void courseCardPaysOnlyWhenTheServerHoldsIt() throws Exception {
		TestSupport.login("13800000002", "123456");
		ServiceInfo info = Orders.ordered(server, Orders.COURSE, 1);
		OrderPayActivity pay = payScreen(info, true);
		ListView ways = (ListView) pay.findViewById(R.id.listview);
		// populateItems lays the rows out so getChildAt can return them; the third row is the
		// course card way, whose number and password fields are filled next.
		shadowOf(ways).populateItems();
		ways.getChildAt(2).performClick();
		((EditText) pay.findViewById(R.id.card_recharge_layout).findViewById(R.id.number)).setText("C100");
		((EditText) pay.findViewById(R.id.password)).setText("8888");

		// No card is stored yet, so the server rejects it and the failure toast shows.
		pay.findViewById(R.id.submit).performClick();
		assertTrue(Orders.toast("充值卡不存在或密码错误"));

		com.alibaba.fastjson.JSONObject card = new com.alibaba.fastjson.JSONObject();
		card.put("type", "course");
		card.put("cardId", "C100");
		card.put("secretKey", "8888");
		// Storing a course card with this id and key makes the same submit succeed on the second
		// press, without rebuilding the screen.
		server.store.insert("cards", card);
		pay.findViewById(R.id.submit).performClick();
		assertTrue(Orders.toast("支付成功"));
		assertEquals(1, Orders.order(server, info.cartID).getIntValue("status"));
	}
}
