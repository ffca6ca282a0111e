// Backend stand-in: messages: system notices and one-to-one chat.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * Chat between two users: one record in "talks" per pair of users ({id, userIds: [a, b]}), and
 * each message in "messages" ({id, talkId, fromUserId, toUserId, content, creTime, read}). A
 * message is new for its receiver until GET_CHAT_NEW_MESSAGE has handed it over. System notices
 * reach the app through the IM service (CustomNotificationReceiver), not through this server, so
 * the talk list counts none.
 */
public class MessageHandlers {

	/** The user of an unknown id. */
	public static final String USER_NOT_EXIST = "20109";
	/** A talk that is not the user's. */
	public static final String SYSTEM_BUSY = "10001";

	static void register(StubServer server) {
		server.on(URL.SEND_MESSAGE, MessageHandlers::send);
		server.on(URL.GET_CHAT_NEW_MESSAGE, MessageHandlers::newMessages);
		server.on(URL.GET_NEW_TALK_MESSAGE_LIST, MessageHandlers::talkList);
	}

	/** toUserID, content: stores the message in the pair's talk (made on the first message). */
	private static Object send(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(AccountHandlers.TOKEN_INVALID);
		}
		JSONObject to = call.store.userById(Long.parseLong(call.param("toUserID")));
		if (to == null) {
			return error(USER_NOT_EXIST);
		}
		long from = user.getLongValue("id");
		long toId = to.getLongValue("id");
		JSONObject talk = null;
		for (Object record : call.store.table("talks")) {
			JSONArray ids = ((JSONObject) record).getJSONArray("userIds");
			if (ids.contains(from) && ids.contains(toId)) {
				talk = (JSONObject) record;
			}
		}
		if (talk == null) {
			talk = new JSONObject();
			talk.put("userIds", new JSONArray().fluentAdd(from).fluentAdd(toId));
			call.store.insert("talks", talk);
		}
		JSONObject message = new JSONObject();
		message.put("talkId", talk.getLongValue("id"));
		message.put("fromUserId", from);
		message.put("toUserId", toId);
		message.put("content", call.param("content"));
		message.put("creTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		message.put("read", false);
		call.store.insert("messages", message);
		JSONObject reply = new JSONObject();
		reply.put("talkId", talk.getLongValue("id"));
		reply.put("messageId", message.getLongValue("id"));
		reply.put("creTime", message.getString("creTime"));
		return ok(reply);
	}

	/** talkID: the other user's messages in the talk that this user has not had yet, now read. */
	private static Object newMessages(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(AccountHandlers.TOKEN_INVALID);
		}
		JSONObject talk = call.store.find("talks", Long.parseLong(call.param("talkID")));
		long userId = user.getLongValue("id");
		if (talk == null || !talk.getJSONArray("userIds").contains(userId)) {
			return error(SYSTEM_BUSY);
		}
		JSONArray list = new JSONArray();
		for (Object record : call.store.table("messages")) {
			JSONObject message = (JSONObject) record;
			if (isNewFor(message, userId) && message.getLongValue("talkId") == talk.getLongValue("id")) {
				message.put("read", true);
				JSONObject item = new JSONObject();
				item.put("id", message.get("id"));
				item.put("content", message.get("content"));
				item.put("creTime", message.get("creTime"));
				list.add(item);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("message", list);
		return ok(reply);
	}

	/** The user's talks that hold new messages for him, with the latest message and the sender. */
	private static Object talkList(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(AccountHandlers.TOKEN_INVALID);
		}
		long userId = user.getLongValue("id");
		JSONArray talks = new JSONArray();
		for (Object record : call.store.table("talks")) {
			JSONObject talk = (JSONObject) record;
			int newNumber = 0;
			JSONObject last = null;
			for (Object m : call.store.table("messages")) {
				JSONObject message = (JSONObject) m;
				if (message.getLongValue("talkId") == talk.getLongValue("id")) {
					last = message;
					newNumber += isNewFor(message, userId) ? 1 : 0;
				}
			}
			if (newNumber > 0) {
				JSONObject from = Store.publicUser(call.store.userById(last.getLongValue("fromUserId") == userId
						? last.getLongValue("toUserId") : last.getLongValue("fromUserId")));
				JSONObject item = new JSONObject();
				item.put("id", talk.get("id"));
				item.put("lastContent", last.get("content"));
				item.put("lastTime", last.get("creTime"));
				item.put("newNumber", newNumber);
				item.put("userByFromUserId", from);
				talks.add(item);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("notifyNumber", 0);
		reply.put("talk", talks);
		return ok(reply);
	}

	private static boolean isNewFor(JSONObject message, long userId) {
		return message.getLongValue("toUserId") == userId && !message.getBooleanValue("read");
	}
}
