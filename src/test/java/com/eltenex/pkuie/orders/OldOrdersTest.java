/*
 * Tests the older order screens under Robolectric, with a fresh stub server and the buyer logged
 * in for each test. Orders are seeded on the server through Orders, and the tab screen,
 * OrderDetailActivity and ComplainActivity are built with the extras their callers would pass. The
 * checks read both the views and the records the server stored. Because each activity is built on
 * its own, results between screens are handed back by hand with receiveResult.
 */
package com.eltenex.pkuie.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.order.OrderDetailActivity;
import com.eltenex.pkuie.ui.service.CommentActivity;
import com.eltenex.pkuie.ui.service.ComplainActivity;
import com.eltenex.pkuie.ui.user.UserOrderActivity;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.bean.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

/** Old orders: the five tabs with their counts, the detail's confirm and comment, and a complaint with a picture. */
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

	/**
	 * Turns a condition that never came true into a failed assertion.
	 */
	private static void await(TestSupport.Condition condition) throws InterruptedException {
		assertTrue(TestSupport.await(condition));
	}

	@Test
	public void tabsCountUnpaidAndPaidOrders() throws Exception {
		// One order is left unpaid and one is paid, each of a different service, so each of the
		// two tabs should count exactly one.
		Orders.ordered(server, Orders.PAID_SERVICE, 1);
		Orders.paid(server, Orders.COURSE);

		final UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();

		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				// The counters fill in after the request returns, so the test waits until both
				// read 1 at the same time.
				return "1".equals(((TextView) orders.findViewById(R.id.pay_number)).getText().toString())
						&& "1".equals(((TextView) orders.findViewById(R.id.confirm_number)).getText().toString());
			}
		}));
	}

	@Test
	public void detailConfirmsThenComments() throws Exception {
		final ServiceInfo info = Orders.paid(server, Orders.PAID_SERVICE);
		// As the wait-confirm tab opens it.
		Intent open = new Intent().putExtra("extra.service.own.id", info.cartID).putExtra("extra.type", 1);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		// The operate button's text comes from the loaded order, so the test waits for the confirm
		// label before clicking.
		final Button operate = (Button) detail.findViewById(R.id.operate);
		await(new TestSupport.Condition() {
			public boolean holds() {
				return "确认完成".equals(operate.getText().toString());
			}
		});

		operate.performClick();
		Orders.confirmDialog();
		// The first comment block holds both states: the invitation to comment before it is
		// written and the comment text after.
		final View mine = detail.findViewById(R.id.first_comment);
		await(new TestSupport.Condition() {
			public boolean holds() {
				return "去评价".equals(((TextView) mine.findViewById(R.id.comment_not_text)).getText().toString());
			}
		});
		// The server moves the order to status 7 on confirmation, and the comment below moves it
		// to 8.
		assertEquals(7, Orders.order(server, info.cartID).getIntValue("status"));

		mine.findViewById(R.id.comment_not_layout).performClick();
		Intent toComment = Orders.started(detail);
		final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, toComment).setup().get();
		((RatingBar) comment.findViewById(R.id.rating)).setRating(4);
		((EditText) comment.findViewById(R.id.edittext)).setText("准时开始，收获很大");
		comment.findViewById(R.id.submit).performClick();
		// The comment screen finishes once the server has accepted the comment, so finishing marks
		// the request as done.
		await(new TestSupport.Condition() {
			public boolean holds() {
				return comment.isFinishing();
			}
		});
		assertEquals(8, Orders.order(server, info.cartID).getIntValue("status"));
		// The detail and comment screens were built separately, so the comment screen's result
		// code and intent are delivered to the detail by hand, and the detail then shows the
		// comment text.
		shadowOf(detail).receiveResult(toComment, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		assertEquals("准时开始，收获很大", ((TextView) mine.findViewById(R.id.comment_already_content)).getText().toString());
	}

	@Test
	public void complaintWithAnAlbumPictureReachesTheServer() throws Exception {
		ServiceInfo info = Orders.paid(server, Orders.PAID_SERVICE);
		// The complaint screen names the order through ownID, so ownID is set to the cart id the
		// order received.
		info.ownID = info.cartID;
		ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class,
				new Intent().putExtra("extra.service.info", info)).setup().get();

		complain.findViewById(R.id.add_picture_btn_center).performClick();
		// The add-picture button opens a dialog, and its album choice starts a picker whose intent
		// is taken next.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_album).performClick();
		Intent album = shadowOf(complain).getNextStartedActivity();
		// A real 40 by 30 JPEG is written to a temporary file so the picture has data to upload.
		File picture = File.createTempFile("album", ".jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		FileInfo file = new FileInfo();
		file.id = 1;
		file.path = picture.getPath();
		file.uploadPath = picture.getPath();
		ArrayList<FileInfo> chosen = new ArrayList<FileInfo>();
		chosen.add(file);
		// The picker's answer is RESULT_OK with the one chosen file, after which the picture row
		// becomes visible.
		shadowOf(complain).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("extra.file.list", chosen));
		assertEquals(View.VISIBLE, complain.findViewById(R.id.add_picture_view).getVisibility());

		((EditText) complain.findViewById(R.id.edittext)).setText("服务没有按时开始");
		complain.findViewById(R.id.right_btn).performClick();

		// The success toast follows the server's reply; the reports table then holds one report
		// with the text and a picture count of 1.
		assertTrue(Orders.toast(complain.getString(R.string.complain_success)));
		JSONObject report = server.store.table("reports").getJSONObject(0);
		assertEquals("服务没有按时开始", report.getString("content"));
		assertEquals(1, report.getIntValue("pictures"));
	}
}
