/*
 * Robolectric tests of the login screen, its error toasts, the WeChat branch, password change and
 * logout against the stub server. Each test starts a fresh server and session. Some tests go
 * through the login screen, while others log in through TestSupport.login to reach the account
 * screens directly. Asynchronous replies are awaited with TestSupport.await, and the outcome is
 * checked in Session, the saved preferences and the server's store.
 */
package com.eltenex.pkuie.accounts;

import static com.eltenex.pkuie.accounts.Accounts.awaitToast;
import static com.eltenex.pkuie.accounts.Accounts.click;
import static com.eltenex.pkuie.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.user.AssociateAccountActivity;
import com.eltenex.pkuie.ui.user.ChangePasswordActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.SocialLoginSuccessActivity;
import com.eltenex.pkuie.ui.user.UserManagerActivity;
import com.eltenex.pkuie.wxapi.WXEntryActivity;
import com.eltenex.service.Session;
import com.eltenex.service.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Log in, its error branches, WeChat log-in, change password and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// There is no login here, since several tests drive the login screen themselves.
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(int id) {
		// Resolves the app's own string resources, so toast checks compare against the exact texts
		// shown.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Builds the login screen, fills it in and submits, but does not wait; each caller chooses
	 * what to wait for.
	 */
	private LoginActivity logIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mobile, name);
		type(login, R.id.password, password);
		click(login, R.id.login);
		return login;
	}

	@Test
	public void loginKeepsUserAndToken() throws Exception {
		final LoginActivity login = logIn("13800000002", "123456");
		// The login screen finishing is the sign that the reply was handled.
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		}));
		assertEquals("李同学", Session.getInstance().mUser.name);
		// The token kept in the session maps to the same stored record the login name does.
		assertEquals(server.store.userByLoginName("13800000002"),
				server.store.userByToken(Session.getInstance().mAccessToken));
	}

	@Test
	public void savedLoginLogsInByItselfAndStaysSaved() throws Exception {
		PreferenceUtils preferences = new PreferenceUtils(RuntimeEnvironment.getApplication());
		// With credentials already saved, LoginActivity logs in by itself once created, without
		// any click.
		preferences.saveLoginNamePassword("13800000002", "123456");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		}));
		assertTrue(Session.getInstance().isLogin());
		// The next start logs in with the same saved password.
		assertEquals("123456", preferences.getPassword());
	}

	@Test
	public void wrongPasswordAndEmptyNameShowTheirMessages() throws Exception {
		// Both attempts use fresh screens; the second toast replaces the first as the latest one.
		logIn("13800000002", "654321");
		awaitToast(text(R.string.account_password_not_match_notice_content));
		logIn("", "123456");
		awaitToast(text(R.string.user_name_can_not_empty));
	}

	@Test
	public void expiredTokenLeadsToLogin() throws Exception {
		Session.getInstance().mUser = new com.eltenex.service.bean.User();
		// The server does not know this token, so the password-change request is refused and the
		// app opens LoginActivity.
		Session.getInstance().mAccessToken = "expired";
		new PreferenceUtils(RuntimeEnvironment.getApplication()).saveLoginNamePassword("13800000002", "123456");
		final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(change, R.id.old_password, "123456");
		type(change, R.id.new_password, "abcdef");
		type(change, R.id.confirm_password, "abcdef");
		click(change, R.id.submit);
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				// peekNextStartedActivity leaves the intent in place, so polling it repeatedly
				// does not use it up.
				Intent next = shadowOf(change).peekNextStartedActivity();
				return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
			}
		}));
	}

	@Test
	public void wechatLoginRunsTheNotInstalledBranch() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no WeChat client present, a dialog shows and no activity is started.
		click(login, R.id.wechat);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// These screens only need to be created and resumed without throwing, using just the
		// extras given.
		Robolectric.buildActivity(WXEntryActivity.class).setup();
		Robolectric.buildActivity(SocialLoginSuccessActivity.class,
				new Intent().putExtra("extra.nike.name", "微信用户")).setup();
		Robolectric.buildActivity(AssociateAccountActivity.class).setup();
	}

	@Test
	public void changedPasswordLogsInAndOldDoesNot() throws Exception {
		// This logs in without the login screen, so the manager screen can open straight away.
		TestSupport.login("13800000002", "123456");
		new PreferenceUtils(RuntimeEnvironment.getApplication()).saveLoginNamePassword("13800000002", "123456");
		UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		click(manager, R.id.change_password_layout);
		// The change screen is built from the intent that the manager screen started.
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		type(change, R.id.old_password, "111111");
		type(change, R.id.new_password, "abcdef");
		type(change, R.id.confirm_password, "abcdef");
		click(change, R.id.submit);
		// The expected text is a literal, not a string resource.
		awaitToast("原密码错误");
		// Only the old password is typed again; the new and confirm fields keep their earlier
		// text.
		type(change, R.id.old_password, "123456");
		click(change, R.id.submit);
		awaitToast(text(R.string.edit_password_success));
		// The server's stored record now holds the new password.
		assertEquals("abcdef", server.store.userByLoginName("13800000002").getString("password"));
	}

	@Test
	public void logoutClearsSessionAndPreferences() throws Exception {
		TestSupport.login("13800000002", "123456");
		String token = Session.getInstance().mAccessToken;
		PreferenceUtils preferences = new PreferenceUtils(RuntimeEnvironment.getApplication());
		preferences.saveLoginNamePassword("13800000002", "123456");
		UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		// the screen's own request (the bound mobile) answers before the user logs out
		TextView mobile = (TextView) manager.findViewById(R.id.bind_mobile_text);
		// Waits for the screen's own request to finish, so its reply cannot arrive after the
		// logout.
		assertTrue(TestSupport.await(() -> "13800000002".equals(mobile.getText().toString())));
		click(manager, R.id.logout);
		// The confirm button in the logout dialog uses the string resource id as its view id.
		ShadowDialog.getLatestDialog().findViewById(R.string.logout).performClick();
		// The session and the saved password are cleared as soon as logout is confirmed; null and
		// empty both count as cleared.
		assertFalse(Session.getInstance().isLogin());
		assertTrue(preferences.getPassword() == null || preferences.getPassword().isEmpty());
		// The token is removed on the server asynchronously, so the test waits for it.
		assertTrue(TestSupport.await(new TestSupport.Condition() {
			public boolean holds() {
				return server.store.userByToken(token) == null;
			}
		}));
	}
}
