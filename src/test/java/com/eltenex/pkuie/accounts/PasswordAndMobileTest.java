/*
 * Runs two account flows against a stub server started per test: resetting the password from the
 * login screen's forget link, and binding a mobile for an account that is added to the store with
 * no mobile. Both flows request an SMS code in the app, take the code the server issued from
 * latestCode and type it back. Each test then checks its result through fresh requests or the
 * store rather than only through the screen. The bind flow also passes through the password dialog
 * that opens after a good submit.
 */
package com.eltenex.pkuie.accounts;

import static com.eltenex.pkuie.accounts.Accounts.answerCaptcha;
import static com.eltenex.pkuie.accounts.Accounts.awaitToast;
import static com.eltenex.pkuie.accounts.Accounts.click;
import static com.eltenex.pkuie.accounts.Accounts.latestCode;
import static com.eltenex.pkuie.accounts.Accounts.sendSmsCode;
import static com.eltenex.pkuie.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.user.BindMobileActivity;
import com.eltenex.pkuie.ui.user.FindPasswordActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.UserManagerActivity;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Find password from the login screen; bind a mobile from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndMobileTest {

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
	 * Resolves a string resource, so toasts are compared with the app's own text.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void foundPasswordReplacesTheOldOne() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The forget link starts FindPasswordActivity, which is built from the intent the login
		// screen recorded.
		click(login, R.id.forget_password);
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(find, R.id.mobile_edit_et, "13800000002");
		type(find, R.id.password_edit, "newpass1");
		click(find, R.id.send_sms_code);
		sendSmsCode(server, find);
		// The code typed is the latest one the stub server holds, so no real SMS is needed.
		type(find, R.id.sms_code_edit, latestCode(server).getString("code"));
		click(find, R.id.submit);
		awaitToast(text(R.string.reset_password_success));

		// Direct login requests check both ways: the new password parses as a success and the old
		// 123456 no longer does.
		assertTrue(TestSupport.send(RequestFactory.login("13800000002", "newpass1")).isParseSuccess);
		assertFalse(TestSupport.send(RequestFactory.login("13800000002", "123456")).isParseSuccess);
	}

	@Test
	public void mobileIsBoundFromAccountScreen() throws Exception {
		// This row has no mobile field, so the account starts unbound.
		JSONObject user = new JSONObject();
		user.put("loginName", "wxuser");
		user.put("password", "123456");
		user.put("realname", "微信用户");
		user.put("userType", 1);
		server.store.addUser(user);
		// Logged in before the account screen is built, so its requests are made for this account.
		TestSupport.login("wxuser", "123456");

		final UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		// On an unbound account the identity row is expected to start the bind screen;
		// peekNextStartedActivity leaves the intent queued.
		click(manager, R.id.identity_verify_layout);
		assertTrue("requestIsBindMobile opens the bind screen", TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				Intent next = shadowOf(manager).peekNextStartedActivity();
				return next != null && BindMobileActivity.class.getName().equals(next.getComponent().getClassName());
			}
		}));
		// Discards that queued intent, so the next getNextStartedActivity returns the one from the
		// bind row.
		shadowOf(manager).getNextStartedActivity();
		click(manager, R.id.bind_mobile_layout);
		final BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		type(bind, R.id.mobile_edit, "13900000005");
		click(bind, R.id.send_sms_code);
		sendSmsCode(server, bind);
		type(bind, R.id.code_edit, latestCode(server).getString("code"));
		// A good code opens a password dialog; both of its fields get the same value before ok is
		// pressed.
		click(bind, R.id.submit);
		Dialog password = ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.pwd_edit)).setText("abcdef");
		((TextView) password.findViewById(R.id.sure_pwd_edit)).setText("abcdef");
		password.findViewById(R.id.ok).performClick();
		// The bind screen finishing marks the end of the bind and the password step.
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return bind.isFinishing();
			}
		}));

		// A fresh request must report the account as bound, and the store row must hold the typed
		// mobile.
		UserData data = (UserData) TestSupport.send(RequestFactory.isUserBindMobile()).data;
		assertTrue(data.isBindMobile);
		assertEquals("13900000005", server.store.userByLoginName("wxuser").getString("mobile"));
	}
}
