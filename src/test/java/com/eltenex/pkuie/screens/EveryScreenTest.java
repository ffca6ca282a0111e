/*
 * Checks that every activity the app's manifest declares can be opened for a logged-in user, using
 * the extras one of its callers passes. The test starts the stub server, logs in and patches a few
 * server records. It then builds each activity under Robolectric and drains the main looper a few
 * times so that replies to what the screen requested on opening are handled. The extras map is
 * keyed by simple class name and turned into Intent extras by put, except the publish-type pair,
 * which goes into the session. A throwable from one screen is recorded with the app frame that
 * where finds, so every failing screen shows up in one final assertion.
 */
package com.eltenex.pkuie.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.SplashActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.BankInfo;
import com.eltenex.service.bean.FileInfo;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.bean.User;
import com.eltenex.service.bean.UserCertificateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Every activity the manifest declares opens, with the extras one of its callers passes, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {

	/**
	 * The name of a pseudo-extra. A pair with this name sets session.getPublishType instead of
	 * being put into the intent, so it never reaches a screen as an extra.
	 */
	private static final String PUBLISH_TYPE = "session.getPublishType";

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		// The server must be running and the login done before the session's user and token are
		// captured below.
		StubServer server = TestSupport.startServer();
		TestSupport.login("13800000001", "123456");
		// Copies service 601 and turns the copy into record 9601 of type 8, the id that the
		// FuningDetailActivity and NewProgressActivity extras point at. The clone gets its own
		// top-level map, so the puts below leave record 601's keys as they were.
		com.alibaba.fastjson.JSONObject funding = (com.alibaba.fastjson.JSONObject) server.store.find("services", 601).clone();
		funding.put("id", 9601);
		funding.put("type", 8);
		funding.put("totalNum", 100);
		funding.put("completionRate", "0");
		// Gives service 8003, the id passed to ApplyCourseNewActivity and CourseDetailActivity, an
		// empty teacherUser object inside its serviceVersion.
		server.store.find("services", 8003).getJSONObject("serviceVersion").put("teacherUser", new com.alibaba.fastjson.JSONObject());
		server.store.insert("services", funding);
		Session session = Session.getInstance();
		// The user and token are kept so they can be restored before each screen. Each screen then
		// starts logged in even if an earlier one changed the session.
		User user = session.mUser;
		String token = session.mAccessToken;
		// Built from the logged-in user, so extras such as extra.user.id carry that user's id.
		Map<String, Object[]> extras = extras(user);
		StringBuilder failures = new StringBuilder();
		// The activities listed for the app's package, which are the ones its manifest declares.
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.eltenex.pkuie", PackageManager.GET_ACTIVITIES).activities;
		Robolectric.buildActivity(SplashActivity.class).setup(); // the app's start sets the session up
		session.mAreas = new ArrayList<String>(Arrays.asList("全国")); // and the city's areas, once located
		session.mBusinessMap = new HashMap<String, List<String>>();
		// One business list, empty, under the same single area key that mAreas holds.
		session.mBusinessMap.put("全国", new ArrayList<String>());
		// A mutable copy. The loop below walks the original array while it moves entries in the
		// copy, so it never modifies the list it iterates.
		List<ActivityInfo> list = new ArrayList<ActivityInfo>(Arrays.asList(activities));
		for (ActivityInfo info : activities) { // last: the home's scrolling bar posts itself again while the clock stands
			// This matches any class whose simple name is MainActivity, in any package. Each match
			// moves to the end, and matches keep their relative order.
			if (info.name.endsWith(".MainActivity")) {
				list.remove(info);
				list.add(info);
			}
		}
		for (ActivityInfo info : list) {
			session.mUser = user;
			session.mAccessToken = token;
			Intent intent = new Intent();
			// The lookup key is the simple class name: a name ending in ".ChatActivity" gives
			// "ChatActivity". A screen with no entry gets null pairs and opens with an empty
			// intent.
			Object[] pairs = extras.get(info.name.substring(info.name.lastIndexOf('.') + 1));
			// Reset for every screen, so a publish type set for one editor does not carry over to
			// the next screen.
			session.getPublishType = 0;
			// Pairs are read two at a time, the name at an even index and its value next. Each
			// array therefore needs an even length. The null check skips screens that have no
			// extras.
			for (int i = 0; pairs != null && i < pairs.length; i += 2) {
				if (pairs[i].equals(PUBLISH_TYPE)) { // what the caller sets in the session before it starts the editor
					// The publish-type values are int literals, so the cast to Integer holds.
					session.getPublishType = (Integer) pairs[i + 1];
				} else {
					put(intent, (String) pairs[i], pairs[i + 1]);
				}
			}
			// Inside the try, a failure is recorded and the loop goes on to the next screen.
			try {
				// asSubclass throws ClassCastException for a declared class that is not an
				// Activity, and that is recorded as a failure like any other. setup() runs the
				// activity through creation to resume.
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
				// Six rounds. Each sleeps 40 ms so background replies can post to the main thread,
				// then runs at most 100 queued tasks until the looper is idle. The cap stops a
				// task that keeps reposting itself from holding the loop forever.
				for (int i = 0; i < 6; i++) { // the replies to what the screen asked on opening
					Thread.sleep(40);
					for (int n = 0; n < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); n++) {
						shadowOf(Looper.getMainLooper()).runOneTask();
					}
				}
			} catch (Throwable e) {
				// Catching Throwable also records Errors such as NoClassDefFoundError. Each
				// failure adds one line of the form "class: exception at app frame".
				failures.append(info.name).append(": ").append(e).append(where(e)).append('\n');
			}
		}
		// Comparing against "" makes the assertion message list every failing screen at once.
		assertEquals("", failures.toString());
	}

	/** The extras that a caller of each screen passes (by simple class name). */
	private static Map<String, Object[]> extras(User user) {
		// A service owned by the logged-in user, with id and ownID 8001. put passes it as a
		// Serializable extra, so its class must implement Serializable.
		ServiceInfo service = new ServiceInfo();
		service.id = 8001;
		service.ownID = 8001;
		service.name = "服务";
		service.userInfo = user;
		service.buyTime = "2026-01-01 10:00:00";
		// Requirement 601, the same id the stub's service record uses, owned by the logged-in
		// user.
		Requirement requirement = new Requirement();
		requirement.id = 601;
		requirement.unit = "元";
		requirement.name = "需求";
		requirement.userInfo = user;
		BankInfo bank = new BankInfo();
		bank.name = "银行";
		UserCertificateInfo certificate = new UserCertificateInfo();
		certificate.name = "证书";
		// Another user, id 2, set as the sender of the chat message passed to ChatActivity.
		User other = new User();
		other.id = 2;
		TalkMessage talk = new TalkMessage();
		talk.fromUser = other;
		// An empty list. As an ArrayList it is Serializable, so put stores it through the
		// Serializable branch.
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		// The extra names shared by the four Published screens. Their arrays differ only in
		// pubType (4, 3, 8, 1) and in the title.
		String[] pub = {"pubType", "pubState", "pubId", "pubTitle", "pubMoney"};
		Map<String, Object[]> m = new HashMap<String, Object[]>();
		// Ids are long literals so that put stores long extras. An Integer here would be stored as
		// an int extra, and a getLongExtra read of that name would return its default.
		m.put("ApplyCourseNewActivity", new Object[] {"extra.service.id", 8003L});
		m.put("CardToCourseActivity", new Object[] {"cardId", "1", "secretKey", "1"});
		// Screens that take the same extras share one array instance, which nothing here modifies.
		m.put("CardToRechargeActivity", m.get("CardToCourseActivity"));
		m.put("CardToVirtualActivity", m.get("CardToCourseActivity"));
		m.put("CourseDetailActivity", new Object[] {"extra.service.id", 8003L});
		m.put("EditResumeActivity", new Object[] {"extra.company", "", "extra.subject", "", "extra.job", ""});
		m.put("FuningDetailActivity", new Object[] {"extra.service.id", 9601L});
		m.put("MyAnswerDetailActivity", new Object[] {"extra.requirement", requirement});
		m.put("MyCourseActivity", new Object[] {"extra.selected.wait.comment", true});
		m.put("MyCourseActivityNew", new Object[] {"extra.new.order.user.type", 2});
		m.put("MyProjectResourceActivity", new Object[] {"extra.user.id", user.id, "titleName", "项目"});
		m.put("MyProjectActivity", m.get("MyProjectResourceActivity"));
		m.put("MyTeacherResourceActivity", m.get("MyProjectResourceActivity"));
		m.put("MyTeacherInviteActivity", new Object[] {"extra.invite.teacher.id", 1L});
		m.put("NewProgressActivity", new Object[] {"extra.service.id", 9601L});
		m.put("PublishedActivityActivity", new Object[] {pub[0], 4, pub[1], true, pub[2], 601L, pub[3], "活动", pub[4], "1"});
		m.put("PublishedCourseActivity", new Object[] {pub[0], 3, pub[1], true, pub[2], 601L, pub[3], "课程", pub[4], "1"});
		m.put("PublishedFuningActivity", new Object[] {pub[0], 8, pub[1], true, pub[2], 601L, pub[3], "众筹", pub[4], "1"});
		m.put("PublishedServiceActivity", new Object[] {pub[0], 1, pub[1], true, pub[2], 601L, pub[3], "服务", pub[4], "1"});
		m.put("EditMultilineActivity", new Object[] {"extra.edit", 1, "extra.text", ""});
		m.put("EditSinglelineActivity", m.get("EditMultilineActivity"));
		m.put("GestureImageActivity", new Object[] {"extra.image.url", "", "extra.title", ""});
		// A String array goes through put's String[] branch.
		m.put("ImageFlowActivity", new Object[] {"extra.image.url.array", new String[] {""}});
		m.put("ImageTouchActivity", new Object[] {"extra.file.path", ""});
		m.put("NoticeActivity", new Object[] {"extra.from", 2});
		m.put("ReportActivity", new Object[] {"extra.service.id", 601L});
		m.put("SelectCityActivity", new Object[] {"extra.from", 1});
		m.put("VideoWebViewActivity", new Object[] {"extra.title", "", "extra.url", "about:blank"});
		m.put("WebPayActivity", new Object[] {"extra.type", 100, "extra.data", "", "extra.service.info", service});
		m.put("WebViewActivity", new Object[] {"extra.from", 6, "extra.title", "", "extra.url", "about:blank"});
		m.put("ChatActivity", new Object[] {"extra.talk.message", talk});
		m.put("SystemMessageActivity", new Object[] {"extra.sys.msg.num", 0});
		m.put("ModifyOrderActivity", new Object[] {"extra.service.info", service});
		m.put("OrderDetailActivity", new Object[] {"extra.service.own.id", 8001L, "extra.service.item.image.url", "", "extra.type", 1});
		m.put("OrderPayActivity", new Object[] {"extra.service.info", service, "extra.started.from.wait.pay.fragment", true});
		m.put("OrderSubmitActivity", new Object[] {"extra.service.info", service, "extra.is.course", false});
		m.put("PaySuccessActivity", new Object[] {"extra.service.info", service});
		m.put("EditPublishDescriptionActivity", new Object[] {"extra.edit", 1, "extra.text", ""});
		// The PUBLISH_TYPE pairs (5, 2 and 1 for the three editors) go to session.getPublishType
		// and not into the intent.
		m.put("EditQuestionActivity", new Object[] {"extra.requirement", requirement, "extra.editable", true, PUBLISH_TYPE, 5});
		m.put("EditRequirementActivity", new Object[] {"extra.requirement", requirement, "extra.editable", true, PUBLISH_TYPE, 2});
		m.put("EditServiceActivity", new Object[] {"extra.service.info", service, "extra.editable", true, PUBLISH_TYPE, 1});
		m.put("ImagePreviewActivity", new Object[] {"extra.file.list", files});
		m.put("MatchRequirementActivity", new Object[] {"extra.requirement", requirement, "extra.loan", false});
		m.put("PhotoWallActivity", new Object[] {"extra.file.list", files, "extra.remain.picture.count", 9});
		m.put("ResponseRequirementActivity", new Object[] {"extra.requirement.unit", "元"});
		m.put("SelectCategoryActivity", new Object[] {"extra.current.publish.type", 1});
		m.put("MoreRequirementActivity", new Object[] {"extra.user.id", 2L});
		m.put("MoreServiceActivity", m.get("MoreRequirementActivity"));
		m.put("UserDetailActivity", m.get("MoreRequirementActivity"));
		m.put("QuestionDetailActivity", new Object[] {"extra.requirement.id", 602L});
		m.put("QuestionDetailActivityNew", m.get("QuestionDetailActivity"));
		m.put("RequirementDetailActivity", new Object[] {"extra.requirement.id", 601L});
		m.put("RespondedRequirementListActivity", new Object[] {"extra.requirement.id", 601L, "extra.requirement.unit", "元"});
		m.put("RespondRequirementActivity", new Object[] {"extra.requirement", requirement});
		m.put("RequirementListActivity", new Object[] {"pubType", 2});
		// One array shared by the sixteen list and search screens named in the loop below.
		Object[] category = {"extra.category.parent.id", 1, "extra.category.type.id", 1, "extra.keyword", "设计"};
		for (String list : new String[] {"CategoryServiceListActivity", "CategoryRequirementListActivity", "CategoryPersonListActivity",
				"ServiceSearchListActivity", "RequirementSearchListActivity", "PersonSearchListActivity", "QuestionSearchListActivity",
				"QuestionListActivityNew", "NearServiceActivity", "NearRequirementActivity", "NearPersonActivity", "SearchActivity",
				"SearchActivityOld", "FuningListActivity", "MatchedServiceListActivity", "MatchedRequirementListActivity"}) {
			m.put(list, category);
		}
		m.put("CommentActivity", new Object[] {"extra.service.own.id", 8001L, "extra.service.pattner.id", 1L, "extra.service.id", 8001L,
				"extra.type", 1, "extra.service.name", "服务", "extra.service.item.image.url", ""});
		// The five-element int array (all zeros) goes through the int[] branch, and 0d through the
		// Double branch.
		m.put("CommentListActivity", new Object[] {"extra.service.id", 601L, "extra.comment.number.array", new int[5],
				"extra.average.score", 0d, "extra.person.number", 0, "extra.max.progress", 0});
		m.put("ComplainActivity", new Object[] {"extra.service.info", service, "extra.service.item.image.url", ""});
		m.put("BalanceDetailActivity", new Object[] {"extra.balance.detail.id", 1L});
		m.put("BindMobileActivity", new Object[] {"extra.started.from", -1});
		m.put("CalendarPopupActivity", new Object[] {"requestDate", "1990-01-01"});
		// A three-string array, stored as a String[] extra.
		m.put("CommitMoneyActivity", new Object[] {"data", new String[] {"6222000000000000", "银行", "支行"}});
		m.put("FiveColorThinkingActivity", new Object[] {"bankNum", "", "bankMoney", "0"});
		m.put("WithDrawResultActivity", m.get("FiveColorThinkingActivity"));
		m.put("MyOrderActivityNew", new Object[] {"extra.new.order.user.type", 2});
		m.put("MyOrderCommentActivityNew", new Object[] {"extra.service.own.id", 8001L, "extra.new.order.user.type", 1});
		m.put("MyOrderDetailActivityNew", new Object[] {"extra.service.own.id", 8001L, "extra.service.item.image.url", "",
				"extra.new.order.user.type", 1});
		m.put("SelectBankActivity", new Object[] {"extra.bank.info", bank});
		m.put("SelectBranchBankActivity", new Object[] {"extra.bank.name", "银行", "extra.city.name", "北京"});
		m.put("SelectLocationActivity", new Object[] {"extra.city", "北京", "extra.area", ""});
		m.put("SocialLoginSuccessActivity", new Object[] {"extra.nike.name", "昵称"});
		m.put("UserCourseCertificateActivity", new Object[] {"extra.user.certificate", certificate});
		m.put("UserCourseCertificateListActivity", new Object[] {"extra.user.id", user.id});
		m.put("UserHelpFeedbackActivity", new Object[] {"extra.from", 2});
		m.put("UserInfoEditActivity", new Object[] {"extra.from", 1});
		m.put("VerifyCompanyActivity", m.get("UserInfoEditActivity"));
		m.put("UserRankDescActivity", new Object[] {"activityCertificateId", 2L, "isFromActivity", true}); // the list opens it for activity certificates (type 1) only
		m.put("UserSetPasswardActivity", new Object[] {"tempPwdToken", "", "mobile", "13800000001"});
		m.put("VerifyBankResultActivity", new Object[] {"issuccess", true, "isFirst", true});
		m.put("VerifyQualificationActivity", new Object[] {"extra.from", 3});
		m.put("VerifyTeacherActivity", new Object[] {"extra.from", 2});
		m.put("VerifyUserActivity", new Object[] {"extra.from", 2});
		// Keys that match no declared activity are simply never looked up.
		return m;
	}

	/** The app's own frame the exception came from. */
	private static String where(Throwable e) {
		// Frames are scanned from the innermost one outward, and the first whose class starts with
		// com.eltenex wins. This test's own package also starts that way, so a trace with no
		// deeper app frame reports the test's frame.
		for (StackTraceElement frame : e.getStackTrace()) {
			if (frame.getClassName().startsWith("com.eltenex")) {
				return " at " + frame;
			}
		}
		// An empty string when no frame matches, which leaves the failure line without an " at"
		// part.
		return "";
	}

	/**
	 * Picks the putExtra overload from the value's runtime type, so each extra has the primitive
	 * or array type the screen reads. String, String[] and int[] are tested before the
	 * Serializable fallback because all three are Serializable too. A value of any other
	 * non-serializable type throws here. put is called before the try in the test loop, so that
	 * would end the whole test.
	 */
	private static void put(Intent intent, String name, Object value) {
		if (value instanceof Long) {
			intent.putExtra(name, (long) (Long) value);
		} else if (value instanceof Integer) {
			intent.putExtra(name, (int) (Integer) value);
		} else if (value instanceof Boolean) {
			intent.putExtra(name, (boolean) (Boolean) value);
		} else if (value instanceof Double) {
			intent.putExtra(name, (double) (Double) value);
		} else if (value instanceof String) {
			intent.putExtra(name, (String) value);
		} else if (value instanceof String[]) {
			intent.putExtra(name, (String[]) value);
		} else if (value instanceof int[]) {
			intent.putExtra(name, (int[]) value);
		} else {
			intent.putExtra(name, (Serializable) value);
		}
	}
}
