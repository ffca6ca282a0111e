/*
 * Exercises the identity verification screens against a stub server. Each test logs in as a seed
 * account, fills a form, adds pictures through addPicture and submits. Results are read from the
 * last row of the store's verifications table, which carries the application's fields, picture
 * count and state, and from flags on the user's row. next builds whatever screen another screen
 * started by resolving the class its intent names, and submitToNotice handles forms that close and
 * open a NoticeActivity. The person test also logs in again to check that a pending application
 * leads to a dialog instead of a second form.
 */
package com.eltenex.pkuie.accounts;

import static com.eltenex.pkuie.accounts.Accounts.addPicture;
import static com.eltenex.pkuie.accounts.Accounts.awaitToast;
import static com.eltenex.pkuie.accounts.Accounts.click;
import static com.eltenex.pkuie.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.NoticeActivity;
import com.eltenex.pkuie.ui.user.SelectVerifyTypeActivity;
import com.eltenex.pkuie.ui.user.VerifyQualificationActivity;
import com.eltenex.pkuie.ui.user.VerifyTeacherCompanyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Identity verification: each form sends its fields and pictures; the server keeps the application pending. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

	/**
	 * Started per test; its store holds the verifications table the assertions read.
	 */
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

	/** Builds the screen that the activity started last. */
	private static Activity next(Activity from) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
		// is built once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Loading the class named in the intent by reflection lets next build any screen; a
			// missing class fails the test as an AssertionError.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private JSONObject lastApplication() {
		// On an empty table, size() - 1 is -1 and the lookup throws, so this is called only after
		// a submit.
		JSONArray applications = server.store.table("verifications");
		return applications.getJSONObject(applications.size() - 1);
	}

	/** Submits with the title button, waits for the screen to close and shows the notice it opens. */
	private static String submitToNotice(Activity form) throws Exception {
		click(form, R.id.right_btn);
		// Waiting for the form to finish means the notice intent is read only after the submit has
		// completed.
		assertTrue(TestSupport.await(form::isFinishing));
		Activity notice = next(form);
		assertTrue(notice instanceof NoticeActivity);
		// The notice's first line is returned, so callers compare it with the expected string
		// resource.
		return ((TextView) notice.findViewById(R.id.notice_1)).getText().toString();
	}

	@Test
	public void personVerificationIsPending() throws Exception {
		TestSupport.login("13800000002", "123456");
		Activity select = Robolectric.buildActivity(SelectVerifyTypeActivity.class).setup().get();
		click(select, R.id.verify_cell_user);
		Activity form = next(select);
		type(form, R.id.person_name, "李同学");
		type(form, R.id.person_number, "11010119900307803X");
		addPicture(form, R.id.add_picture_btn_center);
		assertEquals(text(R.string.verify_identity_user_ing_notice), submitToNotice(form));
		JSONObject application = lastApplication();
		assertEquals("pending", application.getString("state"));
		assertEquals("11010119900307803X", application.getString("num1"));
		assertEquals(1, application.getIntValue("pictures"));
		// The user row's isIdcardValidated is expected to be 2 once the application is pending.
		assertEquals(2, server.store.userByLoginName("13800000002").getIntValue("isIdcardValidated"));

		// logged in again, the pending state comes from the server: no second form, a notice instead
		TestSupport.login("13800000002", "123456");
		Activity again = Robolectric.buildActivity(SelectVerifyTypeActivity.class).setup().get();
		click(again, R.id.verify_cell_user);
		// A null next intent shows that the cell tap started no screen.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(text(R.string.identity_verify_wait_notice),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}

	@Test
	public void teacherVerificationFollowsIdentity() throws Exception {
		TestSupport.login("13800000002", "123456");
		Activity select = Robolectric.buildActivity(SelectVerifyTypeActivity.class).setup().get();
		// The teacher path begins with the identity form and moves on with next_bt, not the title
		// button.
		click(select, R.id.verify_cell_teacher);
		Activity identity = next(select);
		type(identity, R.id.person_name, "李同学");
		type(identity, R.id.person_number, "11010119900307803X");
		addPicture(identity, R.id.add_picture_btn_center);
		click(identity, R.id.next_bt);
		assertTrue(TestSupport.await(identity::isFinishing));
		Activity teacher = next(identity);
		type(teacher, R.id.verify_edit, "五年创业辅导经验，带过十个团队");
		addPicture(teacher, R.id.add_picture_btn_center);
		click(teacher, R.id.verify_bt);
		// This toast is matched as a literal, not through a string resource.
		awaitToast("提交成功");
		JSONObject application = lastApplication();
		// The teacher application is stored with kind isTeacherValidated.
		assertEquals("isTeacherValidated", application.getString("kind"));
		assertEquals("五年创业辅导经验，带过十个团队", application.getString("content"));
		assertEquals(1, application.getIntValue("pictures"));
	}

	@Test
	public void companyAndQualificationVerificationsArePending() throws Exception {
		TestSupport.login("pkuie", "123456");
		Activity select = Robolectric.buildActivity(SelectVerifyTypeActivity.class).setup().get();
		click(select, R.id.verify_cell_company);
		Activity company = next(select);
		type(company, R.id.company_name, "创新学院");
		type(company, R.id.company_number, "110108000000001");
		addPicture(company, R.id.add_picture_btn_center);
		assertEquals(text(R.string.verify_identity_user_ing_notice), submitToNotice(company));
		assertEquals("创新学院", lastApplication().getString("name1"));

		// The qualification form is built directly rather than from the select screen.
		Activity qualification = Robolectric.buildActivity(VerifyQualificationActivity.class).setup().get();
		type(qualification, R.id.qualification_name, "创业孵化资质");
		type(qualification, R.id.qualification_number, "ZZ2024001");
		addPicture(qualification, R.id.add_picture_btn_center);
		assertEquals(text(R.string.verify_qualification_ing_notice), submitToNotice(qualification));
		// lastApplication is now the qualification, so num1 is its number, not the company's.
		assertEquals("ZZ2024001", lastApplication().getString("num1"));
		assertEquals("pending", lastApplication().getString("state"));
	}

	@Test
	public void newTeacherVerificationSendsItsFields() throws Exception {
		TestSupport.login("13800000001", "123456");
		// The same screen is built for the pkuie account in the next test, where it takes company
		// fields and an SMS code.
		Activity form = Robolectric.buildActivity(VerifyTeacherCompanyActivity.class).setup().get();
		type(form, R.id.new_person_name_et, "张老师");
		type(form, R.id.new_person_number_et, "11010119900307803X");
		type(form, R.id.new_person_work_et, "北京大学");
		type(form, R.id.new_person_profession_et, "讲师");
		type(form, R.id.new_person_work_age_et, "8");
		type(form, R.id.verify_edit, "讲授创业课程八年，指导学生团队");
		click(form, R.id.right_btn);
		awaitToast(text(R.string.new_teacher_verify_ing_notice));
		JSONObject application = lastApplication();
		assertEquals("isTeacherValidated", application.getString("kind"));
		// The profession field is sent as duties.
		assertEquals("讲师", application.getString("duties"));
	}

	@Test
	public void newCompanyVerificationSendsTheSmsCode() throws Exception {
		TestSupport.login("pkuie", "123456");
		Activity form = Robolectric.buildActivity(VerifyTeacherCompanyActivity.class).setup().get();
		type(form, R.id.new_person_name_et, "创新学院");
		type(form, R.id.new_company_pro_et, "高校");
		// In the company case the work field holds the contact's name, which is stored as
		// contactRealname.
		type(form, R.id.new_person_work_et, "王老师");
		type(form, R.id.new_person_profession_et, "13800000009");
		type(form, R.id.new_person_work_age_et, "contact@pku.edu.cn");
		type(form, R.id.verify_edit, "北京大学创新创业学院的公众号");
		click(form, R.id.send_sms_code);
		// The same helpers as the static imports, called by class name.
		Accounts.sendSmsCode(server, form);
		type(form, R.id.new_company_code_et, Accounts.latestCode(server).getString("code"));
		click(form, R.id.right_btn);
		awaitToast(text(R.string.new_company_verify_ing_notice));
		assertEquals("王老师", lastApplication().getString("contactRealname"));
		// The company application also sets the user's isIdcardValidated to 2.
		assertEquals(2, server.store.userByLoginName("pkuie").getIntValue("isIdcardValidated"));
	}
}
