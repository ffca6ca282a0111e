// Backend stand-in: detail screens: service, course, funding, requirement, question, person, comments, collect, report.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

/**
 * Records this area keeps (besides the reply-shaped "services" and "requirements"):
 * collects {userID, serviceID | wantID}, follows {userID, followedID}, friends {userID, friendID},
 * members {userID, institutionUserID}, reports {userID, serviceID | wantID, content},
 * answers (GET_QUESTION_BY_ID "services" entries plus wantID, userID, price),
 * comments (parseComment's shape plus serviceID and toUserID), orders {userID, serviceID, price, status},
 * files {name, bytes}.
 */
public class DetailHandlers {

	/** accessToken missing or unknown: the app logs out. */
	static final String TOKEN_INVALID = AccountHandlers.TOKEN_INVALID;
	/** The requested record is not there (the app has no code of its own for it: "system busy"). */
	static final String NOT_FOUND = "10001";

	static void register(StubServer server) {
		server.on(URL.GET_SERVICE_BY_ID, DetailHandlers::serviceById);
		server.on(URL.COLLECT_SERVICE, call -> collect(call, "serviceID", true));
		server.on(URL.CANCEL_COLLECT_SERVICE, call -> collect(call, "serviceID", false));
		server.on(URL.COLLECT_REQUIREMENT, call -> collect(call, "wantID", true));
		server.on(URL.CANCEL_COLLECT_REQUIREMENT, call -> collect(call, "wantID", false));
		server.on(URL.OPERATE_REPORT, call -> report(call, "serviceID"));
		server.on(URL.REPORT_REQUIREMENT, call -> report(call, "wantID"));
		server.on(URL.BUY_FREE_SERVICE, DetailHandlers::buyFree);
		server.on(URL.BUY_FREE_COURSE, DetailHandlers::buyFree);
	}

	/** The user of the call as a record, or null when the token is unknown. */
	private static long userId(StubServer.Call call) {
		JSONObject user = call.user();
		return user == null ? 0 : user.getLongValue("id");
	}

	private static long param(StubServer.Call call, String name) {
		String value = call.param(name);
		return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
	}

	/** The user as a publisher inside a reply: the fields the parsers require, with defaults. */
	public static JSONObject publisher(Store store, long id) {
		JSONObject user = store.userById(id);
		JSONObject reply = user == null ? new JSONObject() : Store.publicUser(user);
		reply.put("id", id);
		reply.putIfAbsent("realname", "");
		reply.putIfAbsent("rank", "");
		reply.putIfAbsent("isMoneyGuaranteed", 0);
		reply.putIfAbsent("isIdcardValidated", 1);
		reply.putIfAbsent("userTags", new JSONArray());
		reply.putIfAbsent("type", reply.getIntValue("userType"));
		return reply;
	}

	/** The first record of the table whose fields all have the given values, or null. */
	public static JSONObject findBy(Store store, String table, Object... pairs) {
		for (Object item : store.table(table)) {
			JSONObject record = (JSONObject) item;
			boolean all = true;
			for (int i = 0; i < pairs.length; i += 2) {
				all &= String.valueOf(pairs[i + 1]).equals(record.getString((String) pairs[i]));
			}
			if (all) {
				return record;
			}
		}
		return null;
	}

	private static Object serviceById(StubServer.Call call) {
		JSONObject service = call.store.find("services", param(call, "serviceID"));
		if (service == null) {
			return error(NOT_FOUND);
		}
		long me = userId(call);
		JSONObject copy = (JSONObject) service.clone();
		JSONObject version = (JSONObject) service.getJSONObject("serviceVersion").clone();
		version.put("userByUserId", publisher(call.store, service.getLongValue("userID")));
		copy.put("serviceVersion", version);
		JSONObject reply = new JSONObject();
		reply.put("service", copy);
		reply.put("store", findBy(call.store, "collects", "userID", me, "serviceID", service.get("id")) == null ? 0 : 1);
		reply.put("buyNum", findBy(call.store, "orders", "userID", me, "serviceID", service.get("id")) == null ? 0 : 1);
		reply.put("chapters", service.getJSONArray("chapters"));
		return ok(reply);
	}

	private static Object collect(StubServer.Call call, String key, boolean add) {
		long me = userId(call);
		if (me == 0) {
			return error(TOKEN_INVALID);
		}
		JSONObject record = findBy(call.store, "collects", "userID", me, key, call.param(key));
		if (add && record == null) {
			record = new JSONObject();
			record.put("userID", me);
			record.put(key, param(call, key));
			call.store.insert("collects", record);
		} else if (!add && record != null) {
			call.store.table("collects").remove(record);
		}
		return ok();
	}

	private static Object report(StubServer.Call call, String key) {
		long me = userId(call);
		if (me == 0) {
			return error(TOKEN_INVALID);
		}
		JSONObject record = new JSONObject();
		record.put("userID", me);
		record.put(key, param(call, key));
		record.put("content", call.param("content"));
		call.store.insert("reports", record);
		return ok();
	}

	/** A free service or course: an order that is paid at once. */
	private static Object buyFree(StubServer.Call call) {
		long me = userId(call);
		JSONObject service = call.store.find("services", param(call, "serviceID"));
		if (me == 0) {
			return error(TOKEN_INVALID);
		}
		if (service == null || service.getJSONObject("serviceVersion").getDoubleValue("newPrice") > 0) {
			return error(NOT_FOUND);
		}
		JSONObject order = new JSONObject();
		order.put("userID", me);
		order.put("serviceID", service.get("id"));
		order.put("price", 0);
		order.put("status", "paid");
		call.store.insert("orders", order);
		JSONObject data = new JSONObject();
		data.put("id", order.get("id"));
		data.put("picUrl", service.getJSONObject("serviceVersion").getString("picUrl"));
		JSONObject reply = new JSONObject();
		reply.put("data", data);
		return ok(reply);
	}
}
