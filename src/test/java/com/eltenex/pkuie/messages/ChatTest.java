/*
 * A Robolectric test sends a chat message from one account and reads it from the other account's
 * talk list and chat screen. It then replies and checks that the reply joins the same talk and
 * that new messages are handed out only once. A second test checks the server's error codes for an
 * unknown recipient and for a user outside the talk. send and lastRow read the chat screen's list
 * adapter directly. The setup clears the static message tab and database so that each test starts
 * empty.
 */
package com.eltenex.pkuie.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.TestSupport;
import com.eltenex.pkuie.ui.MainActivity;
import com.eltenex.pkuie.ui.message.ChatActivity;
import com.eltenex.pkuie.ui.message.MessageActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.request.ParseResult;
import com.eltenex.service.request.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** One-to-one chat: what one user sends, the other user's talk list and chat show. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Clears the message fragment and database singletons that the previous test left behind.
		MessageTabTest.fresh();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sentMessageReachesTheOtherUsersTalkListAndChat() throws Exception {
		// 张老师在李同学的详情页点“聊天”：对话以李同学的名字为题
		TestSupport.login("13800000001", "123456");
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("extra.user.id", 2L)).setup().get();
		// The chat button is waited on until it is shown, and only then clicked.
		assertTrue(TestSupport.await(() -> detail.findViewById(R.id.start_chat).isShown()));
		detail.findViewById(R.id.start_chat).performClick();
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		assertTrue(TestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("李同学", ((TextView) chat.findViewById(R.id.middle_text)).getText().toString());
		send(chat, "你好，想约课");
		// A row's text has the sender, a newline and then the message, so the end of the string
		// holds what was sent.
		assertTrue(lastRow(chat).endsWith("\n你好，想约课"));

		// 李同学：消息页的聊天入口 -> 对话列表 -> 对话
		TestSupport.login("13800000002", "123456");
		MainActivity main = MessageTabTest.openMessageTab();
		// This area of the message tab opens the talk list, which must be MessageActivity.
		main.findViewById(R.id.msg_contain_fragment).performClick();
		Intent talks = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), talks.getComponent().getClassName());
		MessageActivity talkList = Robolectric.buildActivity(MessageActivity.class, talks).setup().get();
		final ListView list = (ListView) talkList.findViewById(R.id.listview);
		// The list is expected to hold exactly two rows, and the talk with 张老师 is read from
		// position 1.
		assertTrue(TestSupport.await(() -> list.getAdapter().getCount() == 2));
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("张老师", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("你好，想约课", ((TextView) row.findViewById(R.id.content)).getText().toString());
		row.performClick();

		ChatActivity reply = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(talkList).getNextStartedActivity()).setup().get();
		// The last row must name 张老师 as its sender and carry the message he sent.
		assertTrue(TestSupport.await(() -> lastRow(reply).startsWith("张老师") && lastRow(reply).endsWith("\n你好，想约课")));
		send(reply, "好的");
		// Replying must reuse the existing talk, so the talks table still holds one row.
		assertEquals(1, server.store.table("talks").size());
		// 新消息只交给一次
		ParseResult again = TestSupport.send(RequestFactory.getChatNewMessage(1));
		assertTrue(again.isParseSuccess);
		assertNull(again.data);
	}

	@Test
	public void sendingToAnUnknownUserOrReadingAnotherPairsTalkFails() throws Exception {
		TestSupport.login("13800000001", "123456");
		// Sending to a user id that does not exist, here 99, returns error code 20109.
		assertEquals("20109", TestSupport.send(RequestFactory.sendMessage(99, "在吗")).errorCode);
		// This message to user 2 creates talk 1 between users 1 and 2.
		TestSupport.send(RequestFactory.sendMessage(2, "在吗"));
		TestSupport.login("pkuie", "123456");
		// A third account reading talk 1, which it is not part of, gets error code 10001.
		assertEquals("10001", TestSupport.send(RequestFactory.getChatNewMessage(1)).errorCode);
	}

	private static void send(ChatActivity chat, String text) throws Exception {
		// The row count is taken before sending, and the wait then requires exactly one new row,
		// so a send that adds nothing or adds two rows fails.
		final int rows = rows(chat).getCount();
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
		assertTrue(TestSupport.await(() -> rows(chat).getCount() == rows + 1));
	}

	private static ListAdapter rows(ChatActivity chat) {
		return ((ListView) chat.findViewById(R.id.listview)).getAdapter();
	}

	private static String lastRow(ChatActivity chat) {
		ListAdapter rows = rows(chat);
		// An empty list yields an empty string, so startsWith and endsWith checks fail rather than
		// throw.
		return rows.getCount() == 0 ? "" : rows.getItem(rows.getCount() - 1).toString();
	}
}
