/*
 * Tests withdrawal as user 1. tapWithdraw logs in again after each change to the store record and
 * taps the withdraw entry on the account screen. That shows what the entry does for zero balance,
 * for a user who is not verified, for a verified user, and for one with no mobile. The second test
 * opens the form directly. It checks the maximum in the hint and the clamp of a larger amount,
 * then a refusal by the server after the balance drops. A valid amount then lowers the balance,
 * writes a negative entry and marks the user as withdrawing.
 */
package com.eltenex.pkuie.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.Toasts;
import com.eltenex.pkuie.ui.user.BindMobileActivity;
import com.eltenex.pkuie.ui.user.UserManagerActivity;
import com.eltenex.pkuie.ui.user.WithDrawResultActivity;
import com.eltenex.pkuie.ui.user.WithdrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Withdrawing from the account screen: the checks before the form, the amount checks, and a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	private StubServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		user = server.store.userById(1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in again, so the session holds the server's user, and taps withdraw on the account screen. */
	private Activity tapWithdraw() throws Exception {
		// The session is filled at login, so each change to the store user takes effect only after
		// this call.
		TestSupport.login("13800000001", "123456");
		UserManagerActivity activity = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		activity.findViewById(R.id.withdraw_layout).performClick();
		return activity;
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when no dialog has been shown, so a missing dialog fails the comparison
		// rather than throwing.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void balanceVerificationAndMobileAreCheckedFirst() throws Exception {
		tapWithdraw();
		assertEquals("你的余额为0，暂无可提现金额", dialogMessage());

		user.put("balance", 100);
		tapWithdraw();
		// With a balance the next check is verification; the message names the bank card, and
		// setting isIdcardValidated is what lets the form open.
		assertEquals("提现前需要先完成银行卡认证", dialogMessage());

		user.put("isIdcardValidated", 1);
		Activity activity = tapWithdraw();
		assertEquals(WithdrawActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// With no mobile the entry leads to BindMobileActivity instead; that start comes after a
		// reply, so the test first peeks without removing the intent.
		user.remove("mobile");
		Activity unbound = tapWithdraw();
		assertTrue(TestSupport.await(() -> shadowOf(unbound).peekNextStartedActivity() != null));
		assertEquals(BindMobileActivity.class.getName(), shadowOf(unbound).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aValidAmountLowersTheBalanceAndMoreIsRefused() throws Exception {
		user.put("balance", 100);
		user.put("isIdcardValidated", 1);
		TestSupport.login("13800000001", "123456");
		WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
		EditText amount = (EditText) activity.findViewById(R.id.amount);
		// The hint is set after the balance loads and shows two decimals, for example 100 as
		// "100.00".
		assertTrue(TestSupport.await(() -> "最多可提现100.00元".equals(String.valueOf(amount.getHint()))));

		amount.setText("500");
		// Typing more than the maximum replaces the text with the maximum, shown as "100.0", and
		// sets an error on the field.
		assertEquals("100.0", amount.getText().toString());
		assertEquals("提现金额不能超过可提现余额100.0元", amount.getError().toString());

		((EditText) activity.findViewById(R.id.input_bank_num_et)).setText("6228480402564890018");
		// The balance is lowered on the server after the form has loaded 100, so 30 passes the
		// form's own check and is refused by the server.
		user.put("balance", 20);
		submit(activity, "30");
		Toasts.await("账户余额不足");

		submit(activity, "15");
		assertTrue(TestSupport.await(() -> activity.isFinishing()));
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(WithDrawResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("15", result.getStringExtra("bankMoney"));
		// 20 - 15 leaves 5, and the entry records the withdrawal as a negative amount.
		assertEquals(5.0, user.getDoubleValue("balance"), 0);
		JSONObject entry = server.store.table("balance").getJSONObject(0);
		assertEquals(-15.0, entry.getDoubleValue("money"), 0);
		assertEquals(1, user.getIntValue("isWithdrawing"));
	}

	private static void submit(Activity activity, String money) {
		((EditText) activity.findViewById(R.id.amount)).setText(money);
		activity.findViewById(R.id.submit).performClick();
		// Each submit opens a confirmation dialog; the request is sent only when its submit is
		// clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
	}
}
