/*
 * Exercises the question detail screen against a fresh stub server per test. A visitor sees the
 * answer rows, answers another question, and the asker then finds it on the answered tab of their
 * published questions. The owner rewards an answer: the pay screen is built from the captured
 * intent, paid from the balance, and its result is handed back to the detail screen by hand. Other
 * tests check where the edit and answer buttons lead for the owner and for a guest. open waits for
 * the title and then pauses, so consecutive taps across screens and tests clear the screen's
 * repeat-tap guard.
 */
package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltenex.pkuie.MyAnswerDetailActivity;
import com.eltenex.pkuie.MyPublishActivity;
import com.eltenex.pkuie.MyPublishQuestionActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.publish.PublishTests;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.publish.EditQuestionActivity;
import com.eltenex.pkuie.ui.requirement.QuestionDetailActivityNew;
import com.eltenex.pkuie.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DetailHandlers;
import stubserver.StubServer;

/** Question detail: the answers, answering, the owner's reward paid by balance, the owner's edit, a guest sent to login. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

	/**
	 * Started in setUp and stopped in tearDown, so answers and balance changes stay within one
	 * test.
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

	/**
	 * Builds the question screen for the given requirement id and returns it only once the title
	 * text has arrived.
	 */
	private QuestionDetailActivityNew open(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivityNew.class);
		intent.putExtra("extra.requirement.id", id);
		final QuestionDetailActivityNew activity = Robolectric.buildActivity(QuestionDetailActivityNew.class, intent).setup().get();
		assertTrue(TestSupport.await(() -> Details.text(activity, R.id.question_title_tv).length() > 0));
		// This pause adds 1.2 s to every open call.
		Thread.sleep(1200); // the buttons take no second tap within 1.2 s, also across tests
		return activity;
	}

	@Test
	public void visitorSeesTheAnswersAndAnswers() throws Exception {
		TestSupport.login("13800000002", "123456");
		// Question 602 shows exactly one answer row.
		assertEquals(1, ((ViewGroup) open(602).findViewById(R.id.question_list)).getChildCount());

		QuestionDetailActivityNew activity = open(603);
		activity.findViewById(R.id.question_answer_bt).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyAnswerDetailActivity.class.getName(), next.getComponent().getClassName());
		final MyAnswerDetailActivity answer = Robolectric.buildActivity(MyAnswerDetailActivity.class, next).setup().get();
		answer.findViewById(R.id.answer_bt).performClick();
		// An empty answer is refused with this toast before anything is sent.
		assertEquals("请输入答案", Details.toast());
		((EditText) answer.findViewById(R.id.answer_edit)).setText("先做市场调研");
		answer.findViewById(R.id.answer_bt).performClick();

		// The new answer is matched in the store on userID 2 and wantID 603.
		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "answers", "userID", 2, "wantID", 603) != null));
		assertTrue(TestSupport.await(answer::isFinishing));

		// the asker's 我的提问 now lists it on the answered tab
		TestSupport.login("13800000001", "123456");
		Activity my = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		my.findViewById(R.id.publish_question).performClick();
		MyPublishQuestionActivity asked = Robolectric.buildActivity(MyPublishQuestionActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		// Fragment 1 is the answered tab; the asked question's title must show up there with its
		// publisher view.
		assertNotNull(PublishTests.awaitRowView(asked.getFragment(1).getView(), "校园创业要注册公司吗？", R.id.question_item_publishor));
	}

	@Test
	public void ownerRewardsAnAnswerPayingByBalance() throws Exception {
		// The balance is set to 20 before login; the check below that it ends at exactly 0 means
		// the reward took all 20.
		server.store.userById(1).put("balance", 20.0);
		TestSupport.login("13800000001", "123456");
		final QuestionDetailActivityNew activity = open(604);
		final ViewGroup answers = (ViewGroup) activity.findViewById(R.id.question_list);

		answers.getChildAt(0).findViewById(R.id.question_award_bt).performClick();
		// A one-element array lets the lambda keep the intent it polls for.
		final Intent[] payIntent = new Intent[1];
		assertTrue(TestSupport.await(() -> (payIntent[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(OrderPayActivity.class.getName(), payIntent[0].getComponent().getClassName());
		final OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent[0]).setup().get();
		assertTrue(TestSupport.await(() -> Details.text(pay, R.id.balancegold).length() > 0));
		// The checkbox layout picks payment from the balance before the order is submitted.
		pay.findViewById(R.id.checkbox_layout).performClick();
		pay.findViewById(R.id.submit).performClick();
		assertTrue(TestSupport.await(pay::isFinishing));
		assertEquals(0.0, server.store.userById(1).getDoubleValue("balance"), 0);

		// The pay screen was built on its own, so its result intent is delivered to the detail
		// screen here; that delivery is what shows the success toast and reloads the answers.
		shadowOf(activity).receiveResult(payIntent[0], Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		assertEquals("打赏成功", Details.toast());
		// After the reload one answer remains, now marked best, and its reward button is hidden.
		assertTrue(TestSupport.await(() -> answers.getChildCount() == 1
				&& answers.getChildAt(0).findViewById(R.id.question_best).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, answers.getChildAt(0).findViewById(R.id.question_award_bt).getVisibility());
	}

	@Test
	public void ownerEditsAQuestionWithoutAnswers() throws Exception {
		TestSupport.login("13800000001", "123456");
		QuestionDetailActivityNew activity = open(603);

		// On question 603, which the test treats as unanswered, the owner's edit button opens the
		// edit screen.
		activity.findViewById(R.id.question_edit_bt).performClick();

		assertEquals(EditQuestionActivity.class.getName(), Details.next(activity));
	}

	@Test
	public void guestWhoAnswersIsSentToLogin() throws Exception {
		QuestionDetailActivityNew activity = open(602);

		activity.findViewById(R.id.question_answer_bt).performClick();

		assertEquals(LoginActivity.class.getName(), Details.next(activity));
	}
}
