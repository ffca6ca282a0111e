/*
 * Tests bank card verification as user 1 against a stub server whose store holds the user record.
 * The first test fills the card form and picks bank, city and branch through their picker screens.
 * It then submits with an SMS code and reads the small amount the server recorded in fen. Entering
 * that amount in yuan moves the user's isMoneyGuaranteed from 2 to 1. The second test presets a
 * pending verification and checks that two wrong amounts set the field to 5 and then 4. The
 * helpers pick, next and commitMoney chain the screens through Robolectric's record of started
 * activities.
 */
package com.eltenex.pkuie.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.SelectCityActivity;
import com.eltenex.pkuie.ui.user.CommitMoneyActivity;
import com.eltenex.pkuie.ui.user.SelectBankActivity;
import com.eltenex.pkuie.ui.user.SelectBranchBankActivity;
import com.eltenex.pkuie.ui.user.UserManagerActivity;
import com.eltenex.pkuie.ui.user.VerifyBankCardActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Bank card verification: binding the card, then the small amount the server sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	private StubServer server;
	/**
	 * This is the store's own record, so reading it after a request shows what the server wrote.
	 */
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

	/**
	 * Lets the pick lambdas call code that throws checked exceptions, which a plain Consumer would
	 * not allow.
	 */
	private interface Choice {
		void choose(Activity picker) throws Exception;
	}

	/** Runs the picker the screen started for a result and hands its result back to the screen. */
	private static void pick(Activity screen, Class<? extends Activity> picker, Choice choice) throws Exception {
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(picker.getName(), started.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(picker, started).setup().get();
		choice.choose(activity);
		// The picker must have finished with a result before that result is handed back, or
		// receiveResult would deliver nothing useful.
		assertTrue(activity.isFinishing());
		// Delivers the result against the same intent that was started, which the screen's
		// onActivityResult matches on.
		shadowOf(screen).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
	}

	/** Builds the screen that the given one started last. */
	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is read from the intent, so the caller need not know which screen comes next.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static void commitMoney(Activity commit, String yuan) {
		((EditText) commit.findViewById(R.id.text)).setText(yuan);
		commit.findViewById(R.id.bank_card_verify_commit).performClick();
		// The question names the amount that is about to be sent.
		String question = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
		assertTrue(question, question.contains(yuan));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
	}

	@Test
	public void boundCardIsVerifiedWithTheSmallAmount() throws Exception {
		TestSupport.login("13800000001", "123456");
		UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		manager.findViewById(R.id.bank_verify_layout).performClick();
		Intent intent = shadowOf(manager).getNextStartedActivity();
		assertEquals(VerifyBankCardActivity.class.getName(), intent.getComponent().getClassName());
		VerifyBankCardActivity verify = Robolectric.buildActivity(VerifyBankCardActivity.class, intent).setup().get();

		((EditText) verify.findViewById(R.id.real_name_edit)).setText("张老师");
		((EditText) verify.findViewById(R.id.bank_number_edit)).setText("6228480402564890018");
		verify.findViewById(R.id.bank_name_layout).performClick();
		// Position 1 of the bank list; the chosen bank's name is checked later as the user's bank.
		pick(verify, SelectBankActivity.class, bank -> ((ListView) bank.findViewById(R.id.listview)).performItemClick(null, 1, 0));
		verify.findViewById(R.id.bank_city_layout).performClick();
		// The city database the start (SplashActivity) copies from the assets.
		File db = RuntimeEnvironment.getApplication().getDatabasePath("eltenex");
		db.getParentFile().mkdirs();
		// The copy must come before pick builds the city picker, because that screen reads this
		// database when it starts; REPLACE_EXISTING keeps repeated runs from failing.
		Files.copy(RuntimeEnvironment.getApplication().getAssets().open("eltenex"), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		pick(verify, SelectCityActivity.class, city -> {
			ListView list = (ListView) city.findViewById(R.id.listview);
			// The city list is filled after the screen starts, so the test waits until it has more
			// than two rows before searching it.
			assertTrue(TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
			ListAdapter rows = list.getAdapter();
			// Rows are drawn through the adapter and the name view of the matching city is
			// clicked.
			for (int i = 0; i < rows.getCount(); i++) {
				View row = rows.getView(i, null, list);
				TextView name = (TextView) row.findViewById(R.id.name);
				if ("北京".equals(name.getText().toString())) {
					name.performClick();
					break;
				}
			}
		});
		verify.findViewById(R.id.bank_branch_layout).performClick();
		pick(verify, SelectBranchBankActivity.class, branch -> {
			ListView list = (ListView) branch.findViewById(R.id.listview);
			// The branch list is loaded for the chosen bank and city; the stub server returns two
			// branches and position 1 is taken.
			assertTrue(TestSupport.await(() -> list.getAdapter().getCount() == 2));
			list.performItemClick(null, 1, 0);
		});
		// The label joins the bank name and the branch name in one string.
		assertEquals("中国农业银行北京中关村支行", ((TextView) verify.findViewById(R.id.bank_branch_text)).getText().toString());
		((EditText) verify.findViewById(R.id.sms_code_edit)).setText("123456");
		verify.findViewById(R.id.submit).performClick();
		// Confirms the dialog that the submit tap opened; the request is sent only after this.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		assertTrue(TestSupport.await(() -> verify.isFinishing()));
		assertEquals("中国农业银行", user.getString("bank"));
		assertEquals("北京", user.getString("bankCity"));
		assertEquals(2, user.getIntValue("isMoneyGuaranteed"));

		Activity commit = next(verify);
		assertEquals("中国农业银行北京中关村支行", ((TextView) commit.findViewById(R.id.bank_crad_branch)).getText().toString());
		// The amount is stored in fen; for 37 fen the format gives 37/100 = 0 and 37%100 = 37, so
		// "0.37", and 5 fen gives "0.05".
		int fen = server.store.table("verifications").getJSONObject(0).getIntValue("money");
		commitMoney(commit, String.format("%d.%02d", fen / 100, fen % 100));
		assertTrue(TestSupport.await(() -> commit.isFinishing()));
		Activity result = next(commit);
		// The result screen shows its back link and hides the retry view once the amount matched.
		assertEquals(View.VISIBLE, result.findViewById(R.id.click_back).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.re_verify_view).getVisibility());
		assertEquals(1, user.getIntValue("isMoneyGuaranteed"));
	}

	@Test
	public void aWrongAmountMayBeTriedOnceMore() throws Exception {
		// Presets the state left by a bound card: status 2 and a recorded amount of 37 fen, which
		// is "0.37" yuan.
		user.put("isMoneyGuaranteed", 2);
		JSONObject sent = new JSONObject();
		sent.put("userId", 1);
		sent.put("type", "bankcard");
		sent.put("money", 37);
		server.store.insert("verifications", sent);
		TestSupport.login("13800000001", "123456");
		UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		manager.findViewById(R.id.bank_verify_layout).performClick();
		Activity commit = next(manager);

		// "0.73" does not match 0.37, so the result screen offers the retry view and the status
		// becomes 5.
		commitMoney(commit, "0.73");
		assertTrue(TestSupport.await(() -> commit.isFinishing()));
		Activity result = next(commit);
		assertEquals(View.VISIBLE, result.findViewById(R.id.re_verify_view).getVisibility());
		assertEquals(5, user.getIntValue("isMoneyGuaranteed"));

		// Opened directly, with no intent, as the retry would open it; the back view on this
		// screen is hidden.
		Activity again = Robolectric.buildActivity(CommitMoneyActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.bank_card_verify_back).getVisibility());
		// "0.36" is also not 0.37; this second wrong amount moves the status on to 4.
		commitMoney(again, "0.36");
		assertTrue(TestSupport.await(() -> again.isFinishing()));
		assertEquals(4, user.getIntValue("isMoneyGuaranteed"));
	}
}
