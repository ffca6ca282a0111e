/*
 * Tests registration starting from the login screen, with each test reaching the register screen
 * through the type picker in openRegister. The cases are a person who first gives a wrong SMS code
 * and then the right one, a teacher whose captcha answer is wrong and who gets no register token,
 * and a company whose login name is already taken. A last case submits with an empty name and then
 * opens the agreement link. Results are checked through toasts, the stub server's store and the
 * Session singleton.
 */
package com.eltenex.pkuie.accounts;

import static com.eltenex.pkuie.accounts.Accounts.answerCaptcha;
import static com.eltenex.pkuie.accounts.Accounts.awaitToast;
import static com.eltenex.pkuie.accounts.Accounts.click;
import static com.eltenex.pkuie.accounts.Accounts.latestCode;
import static com.eltenex.pkuie.accounts.Accounts.sendSmsCode;
import static com.eltenex.pkuie.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.user.LoginActivity;
import com.eltenex.pkuie.ui.user.RegisterActivity;
import com.eltenex.pkuie.ui.user.UserRegisterSecletType;
import com.eltenex.service.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Register from the login screen: captcha, SMS code, submit; and the register rules. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Login, Register, person, then the register screen as the type screen starts it. */
	private RegisterActivity openRegister(int typeViewId) {
		// Each screen is built from the intent the previous one recorded; typeViewId chooses the
		// row tapped on the type screen, for example R.id.register_type_company.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register);
		Intent typeIntent = shadowOf(login).getNextStartedActivity();
		UserRegisterSecletType types = Robolectric.buildActivity(UserRegisterSecletType.class, typeIntent).setup().get();
		click(types, typeViewId);
		return Robolectric.buildActivity(RegisterActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
	}

	@Test
	public void personRegistersWithCaptchaAndSmsCode() throws Exception {
		RegisterActivity register = openRegister(R.id.register_type_person);
		type(register, R.id.username_edit, "王同学");
		type(register, R.id.mobile_edit_et, "13900000009");
		type(register, R.id.password_edit, "abcdef");
		click(register, R.id.send_sms_code);
		sendSmsCode(server, register);
		((CheckBox) register.findViewById(R.id.procotol_checkbox)).setChecked(true);

		// Picks a code sure to differ from the issued one: if the issued code is 000000 it types
		// 111111, otherwise 000000, so this submit always fails.
		type(register, R.id.sms_code_edit, "000000".equals(latestCode(server).getString("code")) ? "111111" : "000000");
		click(register, R.id.submit);
		awaitToast(text(R.string.sms_verify_code_failure));

		// The issued code on the same form then succeeds, leaving the user in the store and logged
		// in with an access token.
		type(register, R.id.sms_code_edit, latestCode(server).getString("code"));
		click(register, R.id.submit);
		awaitToast(text(R.string.register_success));
		// The store row is keyed by the mobile as login name.
		assertEquals("王同学", server.store.userByLoginName("13900000009").getString("realname"));
		assertEquals("王同学", Session.getInstance().mUser.name);
		assertNotNull(Session.getInstance().mAccessToken);
	}

	@Test
	public void wrongCaptchaGetsNoSmsCode() throws Exception {
		RegisterActivity register = openRegister(R.id.register_type_teacher);
		type(register, R.id.username_edit, "赵老师");
		type(register, R.id.mobile_edit_et, "13900000008");
		type(register, R.id.password_edit, "abcdef");
		click(register, R.id.send_sms_code);
		// "####" is given as a wrong captcha answer, so no SMS code is sent.
		answerCaptcha(server, register, "####");
		awaitToast(text(R.string.img_code_verify_code_error_text));
		// The refused captcha leaves mRegisterToken unset.
		assertTrue(Session.getInstance().mRegisterToken == null);
	}

	@Test
	public void takenCompanyNameIsRefused() throws Exception {
		// The company form adds login name and company name fields; "pkuie" is also a login used
		// by the other tests, and the expected toast is the taken-login-name tip.
		RegisterActivity register = openRegister(R.id.register_type_company);
		type(register, R.id.login_name_edit_et, "pkuie");
		type(register, R.id.company_name_edit_et, "新学院");
		type(register, R.id.username_edit, "钱");
		type(register, R.id.mobile_edit_et, "13900000007");
		type(register, R.id.password_edit, "abcdef");
		click(register, R.id.send_sms_code);
		sendSmsCode(server, register);
		type(register, R.id.sms_code_edit, latestCode(server).getString("code"));
		((CheckBox) register.findViewById(R.id.procotol_checkbox)).setChecked(true);
		click(register, R.id.submit);
		awaitToast(text(R.string.new_register_type_company_login_name_tip_repet));
	}

	@Test
	public void emptyNameIsCaughtAndAgreementOpens() throws Exception {
		RegisterActivity register = openRegister(R.id.register_type_person);
		type(register, R.id.mobile_edit_et, "13900000006");
		// Submitting with only a mobile typed is expected to stop at the empty name.
		click(register, R.id.submit);
		awaitToast(text(R.string.user_name_can_not_empty));

		// The agreement text starts WebViewActivity; building it from that intent checks that it
		// sets up without throwing.
		click(register, R.id.procotol_text);
		Intent agreement = shadowOf(register).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
		Robolectric.buildActivity(WebViewActivity.class, agreement).setup();
	}
}
