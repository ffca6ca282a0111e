/*
 * Tests recharge cards as user 2, whose store record is read back after each request. The card
 * helper writes cards straight into the stub server's cards table. The first test redeems a cash
 * card for its value and then shows that a used card and an unknown card are both refused with no
 * change to the balance. The second test shows that a course card entered on the gold card screen
 * is refused like an unknown card. It then redeems the gold card for virtualcurr and the course
 * card for an order of the card's service.
 */
package com.eltenex.pkuie.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.pkuie.CardToCourseActivity;
import com.eltenex.pkuie.CardToRechargeActivity;
import com.eltenex.pkuie.CardToVirtualActivity;
import com.eltenex.pkuie.MyCourseActivity;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.Toasts;
import com.eltenex.pkuie.ui.search.CategoryServiceListActivity;
import com.eltenex.pkuie.ui.user.CardRechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Recharge cards: a card the server holds adds its value once; a used or unknown card is refused. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

	private StubServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		user = server.store.userById(2);
		TestSupport.login("13800000002", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every card gets the same secret key and serviceId 9, so tests differ only in id, type and
	 * value; enter types that same key.
	 */
	private void card(String cardId, String type, int value) {
		JSONObject card = new JSONObject();
		card.put("cardId", cardId);
		card.put("secretKey", "ABCDEFGH12345678");
		card.put("type", type);
		card.put("value", value);
		card.put("serviceId", 9);
		server.store.insert("cards", card);
	}

	/**
	 * Fills the number and password fields, which all three card screens share, and submits.
	 */
	private static void enter(Activity activity, String cardId) {
		((EditText) activity.findViewById(R.id.number)).setText(cardId);
		((EditText) activity.findViewById(R.id.password)).setText("ABCDEFGH12345678");
		activity.findViewById(R.id.submit).performClick();
	}

	@Test
	public void cashCardAddsToTheBalanceOnce() throws Exception {
		card("20160001", "money", 50);
		CardRechargeActivity activity = Robolectric.buildActivity(CardRechargeActivity.class).setup().get();
		enter(activity, "20160001");
		// The toast appears after the server replies, so it is awaited before anything else is
		// asserted.
		Toasts.await("充值成功，到账50元");
		assertTrue(activity.isFinishing());
		assertEquals(50.0, user.getDoubleValue("balance"), 0);
		// The redeemed value also writes one balance entry, and it is the first row of that table.
		assertEquals("充值卡充值", server.store.table("balance").getJSONObject(0).getString("title"));

		// A second screen, CardToRechargeActivity, is used for the repeat, and the card that is
		// now used is rejected there.
		CardToRechargeActivity again = Robolectric.buildActivity(CardToRechargeActivity.class).setup().get();
		enter(again, "20160001");
		Toasts.await("该充值卡已被使用");
		// A refused card leaves the screen open so another number can be tried.
		assertFalse(again.isFinishing());
		enter(again, "20169999");
		Toasts.await("充值卡不存在或密码错误");
		// Neither refusal changed the balance from the single redemption of 50.
		assertEquals(50.0, user.getDoubleValue("balance"), 0);
	}

	@Test
	public void goldAndCourseCardsGiveGoldAndTheCourse() throws Exception {
		card("30160001", "gold", 200);
		card("40160001", "course", 0);
		CardToVirtualActivity gold = Robolectric.buildActivity(CardToVirtualActivity.class).setup().get();
		// The course card exists but is refused here with the same message as a missing card,
		// since it is not a gold card.
		enter(gold, "40160001");
		Toasts.await("充值卡不存在或密码错误");
		enter(gold, "30160001");
		Toasts.await("充值成功，到账200元");
		assertTrue(gold.isFinishing());
		// After a gold redemption the screen finishes and opens the category service list.
		assertEquals(CategoryServiceListActivity.class.getName(), shadowOf(gold).getNextStartedActivity().getComponent().getClassName());
		assertEquals(200, user.getIntValue("virtualcurr"));

		CardToCourseActivity course = Robolectric.buildActivity(CardToCourseActivity.class).setup().get();
		enter(course, "40160001");
		assertTrue(TestSupport.await(() -> course.isFinishing()));
		Intent courses = shadowOf(course).getNextStartedActivity();
		assertEquals(MyCourseActivity.class.getName(), courses.getComponent().getClassName());
		// The course card's serviceId, 9, becomes the serviceId of the first order the server
		// creates.
		assertEquals(9, server.store.table("orders").getJSONObject(0).getIntValue("serviceId"));
	}
}
