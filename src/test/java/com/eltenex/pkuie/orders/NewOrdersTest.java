/*
 * Drives the reworked order screens under Robolectric against a stub server that each test starts
 * fresh, with the buyer logged in. Each test seeds an order on the server through Orders, reaches
 * its detail by way of the deal chooser and the role's order list, and clicks the detail's
 * buttons. It then checks both the order status in the server store and the screens that follow.
 * The helpers wait on conditions rather than fixed delays because the screens fill from
 * asynchronous requests, and the intent each click starts, taken with Orders.started, builds the
 * next screen.
 */
package com.eltenex.pkuie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.pkuie.MyDealSelectActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.message.ChatActivity;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.publish.PublishTests;
import com.eltenex.pkuie.ui.service.CommentActivity;
import com.eltenex.pkuie.ui.service.CommentListActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.user.BalanceDetailActivity;
import com.eltenex.pkuie.ui.user.BalanceDetailListActivity;
import com.eltenex.pkuie.ui.user.MyOrderActivityNew;
import com.eltenex.pkuie.ui.user.MyOrderCommentActivityNew;
import com.eltenex.pkuie.ui.user.MyOrderDetailActivityNew;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.Session;
import com.eltenex.service.bean.TalkMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** New orders: the buyer's and seller's lists, and the detail screen's confirm (which pays the seller), comment, cancel, buy again and chat. */
@RunWith(RobolectricTestRunner.class)
public class NewOrdersTest {

	/**
	 * Replaced in each setUp, so stored orders and users do not carry over between tests; tearDown
	 * stops it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// The buyer account; tests that act as the seller log in again as the other account later.
		TestSupport.login("13800000002", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * TestSupport.await only reports whether the condition came true, so this wrapper turns a
	 * timeout into a failed test.
	 */
	private static void await(final TestSupport.Condition condition) throws InterruptedException {
		assertTrue(TestSupport.await(condition));
	}

	/** Opens my deals, the buyer's or seller's list, and the detail of its only order. */
	private MyOrderDetailActivityNew detail(int button) throws Exception {
		// The list helper has already waited for exactly one order row, so the click below cannot
		// land on an empty list.
		final ListView rows = list(button);
		// The click starts the detail through the list's item listener; the next line builds
		// MyOrderDetailActivityNew from the intent that click started.
		rows.performItemClick(null, 1, 0);
		return Robolectric.buildActivity(MyOrderDetailActivityNew.class, Orders.started((Activity) rows.getContext())).setup().get();
	}

	/** The buyer's or seller's order list, once it shows its only order. */
	private ListView list(int button) throws Exception {
		// The button id picks the role, my_order_buy for the buyer's list and my_order_sale for
		// the seller's, and the chooser passes that choice in the intent it starts.
		MyDealSelectActivity deals = Robolectric.buildActivity(MyDealSelectActivity.class).setup().get();
		deals.findViewById(button).performClick();
		final MyOrderActivityNew list = Robolectric.buildActivity(MyOrderActivityNew.class, Orders.started(deals)).setup().get();
		// The refreshable wrapper holds the real ListView, whose adapter counts header and footer
		// views beside the order rows.
		final ListView rows = ((RefreshLoadmoreListView) list.findViewById(R.id.order_listview)).getRefreshableView();
		await(new TestSupport.Condition() {
			public boolean holds() {
				// Subtracting the header and footer views leaves only order rows, so this holds
				// once the one seeded order has loaded, and not while the list is still empty.
				return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1;
			}
		});
		return rows;
	}

	private static Button button(final MyOrderDetailActivityNew detail, final String text) throws InterruptedException {
		// Most actions sit on the first right button; cancel uses the second one, through the
		// overload below.
		return button(detail, R.id.right_first_button, text);
	}

	/** The button once the loaded order has given it its text. */
	private static Button button(final MyOrderDetailActivityNew detail, int id, final String text) throws InterruptedException {
		// The button exists before the order loads, and only its text tells which action it will
		// run, so waiting on the text keeps the test from clicking it in an earlier state.
		final Button button = (Button) detail.findViewById(id);
		await(new TestSupport.Condition() {
			public boolean holds() {
				return text.equals(button.getText().toString());
			}
		});
		return button;
	}

	@Test
	public void buyerConfirmsCommentsAndSeesTheComment() throws Exception {
		final ServiceInfo info = Orders.paid(server, Orders.PAID_SERVICE);
		MyOrderDetailActivityNew detail = detail(R.id.my_order_buy);

		// Confirming opens the app's notice dialog, and only its submit sends the confirmation;
		// after that the same button turns into the comment action.
		button(detail, "确认完成").performClick();
		Orders.confirmDialog();
		button(detail, "去评价").performClick();
		// The server holds status 7 once the order is confirmed and not yet commented; the comment
		// below moves it to 8.
		assertEquals(7, Orders.order(server, info.cartID).getIntValue("status"));

		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, Orders.started(detail)).setup().get();
		((RatingBar) comment.findViewById(R.id.rating)).setRating(5);
		((EditText) comment.findViewById(R.id.edittext)).setText("讲得很清楚");
		// The rating and text go to the server, and the order reaches status 8 only once the
		// comment is stored, which is why the test waits on it.
		comment.findViewById(R.id.submit).performClick();
		await(new TestSupport.Condition() {
			public boolean holds() {
				return Orders.order(server, info.cartID).getIntValue("status") == 8;
			}
		});

		// A fresh detail built from the same intent loads the order again, so its button now
		// offers to show the comment instead of writing one.
		detail = Robolectric.buildActivity(MyOrderDetailActivityNew.class, detail.getIntent()).setup().get();
		button(detail, "查看评价").performClick();
		final MyOrderCommentActivityNew view = Robolectric.buildActivity(MyOrderCommentActivityNew.class, Orders.started(detail)).setup().get();
		await(new TestSupport.Condition() {
			public boolean holds() {
				return "讲得很清楚".equals(((TextView) view.findViewById(R.id.comment_content)).getText().toString());
			}
		});

		// the service's 评价 row counts it and opens the service's comments
		final ServiceDetailActivity service = Robolectric.buildActivity(ServiceDetailActivity.class,
				new Intent().putExtra("extra.service.id", Orders.PAID_SERVICE)).setup().get();
		// The service's counter reads one person, the comment just made.
		await(() -> "1人评价".equals(((TextView) service.findViewById(R.id.comment_number)).getText().toString()));
		service.findViewById(R.id.comment_layout).performClick();
		Activity comments = Robolectric.buildActivity(CommentListActivity.class, Orders.started(service)).setup().get();
		// A non-null result means the comment's text shows up in the service's comment list.
		assertNotNull(PublishTests.awaitRowView(comments.getWindow().getDecorView(), "讲得很清楚", R.id.service_name));
	}

	@Test
	public void confirmedOrderPaysTheSeller() throws Exception {
		Orders.paid(server, Orders.PAID_SERVICE);
		MyOrderDetailActivityNew detail = detail(R.id.my_order_buy);
		button(detail, "确认完成").performClick();
		Orders.confirmDialog();
		// The comment button is only waited for and not clicked; it shows that the confirmation
		// has been handled before the test switches accounts.
		button(detail, "去评价");

		// the seller (user 1) gets the 50.00 less the 5% charge, and the sale's entry tells both
		TestSupport.login("13800000001", "123456");
		// the session set-up the start (SplashActivity) makes
		Session.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
		// The user tab shows the seller's balance: 50.00 less a 5% fee of 2.50 gives ¥47.50.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_user).performClick();
		// The balance view may not exist until the user tab has been built, hence the null check
		// before reading it.
		await(() -> main.findViewById(R.id.balance) != null
				&& "¥47.50".equals(((TextView) main.findViewById(R.id.balance)).getText().toString()));
		BalanceDetailListActivity list = Robolectric.buildActivity(BalanceDetailListActivity.class).setup().get();
		final ListView rows = ((RefreshLoadmoreListView) list.findViewById(R.id.listview)).getRefreshableView();
		// Only the sale's entry is listed, so the list holds exactly one row.
		await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
		rows.performItemClick(null, 1, 0);
		final BalanceDetailActivity entry = Robolectric.buildActivity(BalanceDetailActivity.class, Orders.started(list)).setup().get();
		// The entry splits the sale as +50.0 gross, -2.5 fee and 47.5 net, which matches the
		// balance on the user tab.
		await(() -> "+50.0".equals(((TextView) entry.findViewById(R.id.total_money)).getText().toString()));
		assertEquals("-2.5", ((TextView) entry.findViewById(R.id.fee)).getText().toString());
		assertEquals("47.5", ((TextView) entry.findViewById(R.id.money)).getText().toString());
		assertEquals("交易状态：已到账", ((TextView) entry.findViewById(R.id.status)).getText().toString());
		assertEquals("商业计划书辅导", ((TextView) entry.findViewById(R.id.service_name)).getText().toString());
	}

	@Test
	public void fractionalPriceKeepsItsCentsInTheListAndDetail() throws Exception {
		// The seeded price becomes 9.9 before ordering, so the order carries a price with cents.
		server.store.find("services", Orders.PAID_SERVICE).getJSONObject("serviceVersion").put("newPrice", 9.9);
		Orders.ordered(server, Orders.PAID_SERVICE, 3);
		ListView rows = list(R.id.my_order_buy);
		// The row is built straight from the adapter at position 1, the same position the click
		// below uses.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("¥9.90", ((TextView) row.findViewById(R.id.order_price)).getText().toString());
		// Three items at 9.90 make 29.70, and both the list row and the detail must show the two
		// decimals.
		assertEquals("共3件商品，合计：¥29.70", ((TextView) row.findViewById(R.id.order_total)).getText().toString());

		rows.performItemClick(null, 1, 0);
		final MyOrderDetailActivityNew detail = Robolectric.buildActivity(MyOrderDetailActivityNew.class,
				Orders.started((Activity) rows.getContext())).setup().get();
		final TextView total = (TextView) detail.findViewById(R.id.order_total);
		assertTrue(TestSupport.await(() -> "共3件商品，合计：¥29.70".equals(total.getText().toString())));
	}

	@Test
	public void buyerCancelsAnUnpaidOrderThenBuysAgain() throws Exception {
		ServiceInfo info = Orders.ordered(server, Orders.PAID_SERVICE, 1);
		MyOrderDetailActivityNew detail = detail(R.id.my_order_buy);

		// An unpaid order offers cancel on the second right button; after the dialog, the first
		// button switches to buying again.
		button(detail, R.id.right_second_button, "取消订单").performClick();
		Orders.confirmDialog();
		button(detail, "再次购买").performClick();

		// Orders.ordered leaves the order unpaid at -3, and the cancellation moves it to -2.
		assertEquals(-2, Orders.order(server, info.cartID).getIntValue("status"));
		Intent again = Orders.started(detail);
		// Buying again leads to the submit screen for a new order, not to the old one.
		assertEquals(OrderSubmitActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void sellerSeesThePaidOrderAsWaitingAndChatsWithTheBuyer() throws Exception {
		Orders.paid(server, Orders.PAID_SERVICE);
		// Switches to the seller only after the buyer's order has been paid.
		TestSupport.login("13800000001", "123456");

		MyOrderDetailActivityNew detail = detail(R.id.my_order_sale);

		final TextView status = (TextView) detail.findViewById(R.id.order_status);
		await(new TestSupport.Condition() {
			public boolean holds() {
				// The seller sees the paid order as waiting for the buyer's confirmation.
				return "待确认".equals(status.getText().toString());
			}
		});
		// Clicking the order's content starts a chat whose TalkMessage names user 2, the buyer
		// logged in at setUp, as the sender.
		detail.findViewById(R.id.order_detail_content).performClick();
		Intent chat = Orders.started(detail);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, ((TalkMessage) chat.getSerializableExtra("extra.talk.message")).fromUser.id);
	}
}
