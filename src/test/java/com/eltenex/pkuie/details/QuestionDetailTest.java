package com.eltenex.pkuie.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltenex.pkuie.MyAnswerDetailActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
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

/** Question detail: the answers, answering, the owner's edit, a guest sent to login. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private QuestionDetailActivityNew open(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivityNew.class);
		intent.putExtra("extra.requirement.id", id);
		final QuestionDetailActivityNew activity = Robolectric.buildActivity(QuestionDetailActivityNew.class, intent).setup().get();
		assertTrue(TestSupport.await(() -> Details.text(activity, R.id.question_title_tv).length() > 0));
		Thread.sleep(1200); // the buttons take no second tap within 1.2 s, also across tests
		return activity;
	}

	@Test
	public void visitorSeesTheAnswersAndAnswers() throws Exception {
		TestSupport.login("13800000002", "123456");
		QuestionDetailActivityNew activity = open(602);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.question_list)).getChildCount());

		activity.findViewById(R.id.question_answer_bt).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyAnswerDetailActivity.class.getName(), next.getComponent().getClassName());
		final MyAnswerDetailActivity answer = Robolectric.buildActivity(MyAnswerDetailActivity.class, next).setup().get();
		answer.findViewById(R.id.answer_bt).performClick();
		assertEquals("请输入答案", Details.toast());
		((EditText) answer.findViewById(R.id.answer_edit)).setText("先做市场调研");
		answer.findViewById(R.id.answer_bt).performClick();

		assertTrue(TestSupport.await(() -> DetailHandlers.findBy(server.store, "answers", "userID", 2, "wantID", 602) != null));
		assertTrue(TestSupport.await(answer::isFinishing));
	}

	@Test
	public void ownerEditsAQuestionWithoutAnswers() throws Exception {
		TestSupport.login("13800000001", "123456");
		QuestionDetailActivityNew activity = open(603);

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
