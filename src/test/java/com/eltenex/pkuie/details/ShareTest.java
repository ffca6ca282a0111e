/*
 * Opens the share window on the service, funding, course and question detail screens and taps a
 * target by its text resource. WeChat and Weibo taps start no activity here, while the SMS target
 * starts a SENDTO intent whose body holds the item's link with its type and id. Each test gets a
 * fresh stub server, and setUp also prepares the session with a plain activity before any detail
 * screen is opened.
 */
package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eltenex.pkuie.CourseDetailActivity;
import com.eltenex.pkuie.FuningDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.service.Session;
import com.eltenex.service.request.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Share from a detail screen: the window, WeChat and Weibo through their stand-ins, SMS with the link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Started in setUp before the session is prepared, and stopped in tearDown.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// As the splash screen does: the share targets come from the session.
		Session.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the share window and taps the target with the given text. */
	private static void share(Activity activity, int textResId) throws Exception {
		// Every screen here but the question screen has its share button at right_second_btn.
		share(activity, R.id.right_second_btn, textResId);
	}

	private static void share(Activity activity, int buttonId, int textResId) throws Exception {
		activity.findViewById(buttonId).performClick();
		Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window.isShowing());
		GridView grid = window.findViewById(R.id.gridview);
		// Adapter items are the targets' string resource ids, so the boxed equals matches the id;
		// each match is clicked with a freshly made row view.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i).equals(textResId)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		// A target tap closes the window; if no item matched, the window stays open and this
		// assertion fails.
		assertFalse(window.isShowing());
	}

	@Test
	public void smsCarriesTheServiceLinkAndWechatWeiboOpenNothing() throws Exception {
		final ServiceDetailActivity activity = CourseDetailTest.open(ServiceDetailActivity.class, 601);
		assertTrue(TestSupport.await(() -> "商业计划书辅导".equals(Details.text(activity, R.id.title))));

		share(activity, R.string.share_wechat_friend);
		share(activity, R.string.share_sina_weibo);
		// Neither the WeChat nor the Weibo tap started an activity.
		assertNull(Details.next(activity));

		share(activity, R.string.share_sms);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The body must hold the refer-count address with userId 0, type 1 and id 601; on failure
		// the body itself is the message.
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(URL.REFER_COUNT.getUrl() + "?userId=0&type=1&id=601"));
	}

	@Test
	public void fundingSharesItsOwnLink() throws Exception {
		final FuningDetailActivity activity = CourseDetailTest.open(FuningDetailActivity.class, 605);
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.bt_delete) != null));

		share(activity, R.string.share_sms);

		// The funding project's link carries type 8 and its id 605.
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body").contains("type=8&id=605"));
	}

	@Test
	public void courseAndQuestionShareTheirLinks() throws Exception {
		final CourseDetailActivity course = CourseDetailTest.open(CourseDetailActivity.class, 603);
		// The course is shared only once both of its chapter rows are shown; its link carries type
		// 3.
		assertTrue(TestSupport.await(() -> course.findViewById(R.id.chapter_layout) != null
				&& ((ViewGroup) course.findViewById(R.id.chapter_layout)).getChildCount() == 2));
		share(course, R.string.share_sms);
		assertTrue(shadowOf(course).getNextStartedActivity().getStringExtra("sms_body").contains("type=3&id=603"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivityNew.class);
		intent.putExtra("extra.requirement.id", 602L);
		final QuestionDetailActivityNew question = Robolectric.buildActivity(QuestionDetailActivityNew.class, intent).setup().get();
		assertTrue(TestSupport.await(() -> Details.text(question, R.id.question_title_tv).length() > 0));
		// The question screen's share button is share_layout, so the three-argument form is used.
		share(question, R.id.share_layout, R.string.share_sms);
		assertTrue(shadowOf(question).getNextStartedActivity().getStringExtra("sms_body").contains("id=602"));
	}
}
