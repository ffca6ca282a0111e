/*
 * Checks the pay screen's Alipay and WeChat ways under Robolectric, where neither completes a
 * payment. setUp seeds an unpaid order for the logged-in buyer and builds OrderPayActivity for it.
 * tearDown asserts the order is still at status -3 before stopping the server, so each test also
 * shows that nothing was paid.
 */
package com.eltenex.pkuie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.wxapi.WXPayEntryActivity;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Alipay and WeChat: their stand-ins never pay, so the app's unpaid and error branches run and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OutsidePayTest {

	private StubServer server;
	private ServiceInfo info;
	private OrderPayActivity pay;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login("13800000002", "123456");
		info = Orders.ordered(server, Orders.PAID_SERVICE, 1);
		pay = Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra("extra.service.info", info)).setup().get();
	}

	@After
	public void tearDown() {
		// Runs after each test, so a payment made by either way would fail it here.
		assertEquals(-3, Orders.order(server, info.cartID).getIntValue("status"));
		server.stop();
	}

	@Test
	public void alipayAppWithoutTheMerchantKeyGivesTheAppsError() throws Exception {
		ListView ways = (ListView) pay.findViewById(R.id.listview);
		shadowOf(ways).populateItems();
		// The second row is Alipay; the rows exist only after populateItems.
		ways.getChildAt(1).performClick();
		pay.findViewById(R.id.submit).performClick();

		assertTrue(Orders.toast("支付服务调用失败，请稍后重试"));
	}

	@Test
	public void wechatIsNotInstalledAndItsAnswerIsCancelled() throws Exception {
		// Without a row being chosen, submit goes to WeChat and reports that it is not installed.
		pay.findViewById(R.id.submit).performClick();
		assertTrue(Orders.toast("请先安装微信"));

		Intent answer = new Intent().putExtra("_wxapi_command_type", 5);
		// WXPayEntryActivity is built with the answer as its intent and shows the outcome in a
		// dialog, which is read from the latest dialog.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		TextView result = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_result);
		assertEquals("微信支付失败：微信支付已取消", result.getText().toString());
	}
}
