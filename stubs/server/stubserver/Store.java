// Backend stand-in: the server's data in memory, seeded from seed.json and the areas' seed-*.json beside it.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users are kept in the reply shape the app parses ("id", "realname", "mobile", "userType", ...)
 * plus the private "loginName" and "password", which {@link #publicUser} strips. Everything else
 * lives in named tables of JSON records ("services", "orders", ...), each record with an "id".
 */
public class Store {

	/** The areas whose seed file /seed-AREA.json is read when present. */
	private static final String[] AREAS = {"start", "accounts", "browse", "details", "publish", "orders",
			"money", "relations", "messages", "settings"};

	public final JSONArray categories;
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	private final Map<String, JSONObject> usersByLoginName = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> usersByToken = new HashMap<String, JSONObject>();
	private int nextUserId = 1;

	Store() {
		JSONObject seed = seed("/seed.json");
		categories = seed.getJSONArray("categories");
		for (Object user : seed.getJSONArray("users")) {
			addUser((JSONObject) user);
		}
		for (String area : AREAS) {
			JSONObject tables = seed("/seed-" + area + ".json");
			for (String name : tables == null ? new String[0] : tables.keySet().toArray(new String[0])) {
				for (Object record : tables.getJSONArray(name)) {
					insert(name, (JSONObject) record);
				}
			}
		}
	}

	private static JSONObject seed(String resource) {
		try (InputStream in = Store.class.getResourceAsStream(resource)) {
			return in == null ? null : JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The records of a table, in insertion order (an empty table when none was stored yet). */
	public synchronized JSONArray table(String name) {
		JSONArray table = tables.get(name);
		if (table == null) {
			table = new JSONArray();
			tables.put(name, table);
		}
		return table;
	}

	/** Stores the record, giving it the table's next id when it has none. */
	public synchronized JSONObject insert(String name, JSONObject record) {
		JSONArray table = table(name);
		if (!record.containsKey("id")) {
			long max = 0;
			for (Object other : table) {
				max = Math.max(max, ((JSONObject) other).getLongValue("id"));
			}
			record.put("id", max + 1);
		}
		complete(name, record);
		table.add(record);
		return record;
	}

	/**
	 * The one shape of each shared table, whichever area writes it: a service has both the flat
	 * fields the lists read (userID, serviceName, newPrice, unit, soldNum, categoryId,
	 * categoryParentId, type) and the "serviceVersion" the detail and order replies read; a
	 * requirement has its status and nested category; an order has OrderHandlers' shape (buyerId,
	 * sellerId, int status, service, serviceVersion, serviceCart) plus userID and serviceID of the
	 * buyer and service.
	 */
	private void complete(String name, JSONObject record) {
		if ("services".equals(name)) {
			JSONObject version = record.getJSONObject("serviceVersion");
			if (version == null) {
				version = new JSONObject();
				record.put("serviceVersion", version);
			}
			JSONObject category = version.getJSONObject("category");
			JSONObject seller = version.getJSONObject("userByUserId");
			if (category != null) {
				record.putIfAbsent("categoryId", category.get("id"));
				record.putIfAbsent("categoryParentId", category.getJSONObject("category").get("id"));
			}
			record.putIfAbsent("userID", seller == null ? null : seller.get("id"));
			for (String key : new String[] {"serviceName", "serviceDesc", "newPrice", "unit", "picUrl"}) {
				record.putIfAbsent(key, version.get(key));
				version.putIfAbsent(key, record.get(key));
			}
			record.putIfAbsent("newPrice", 0);
			record.putIfAbsent("unit", "");
			record.putIfAbsent("soldNum", 0);
			record.putIfAbsent("realViewCount", 0);
			record.putIfAbsent("reviewNumbers", "0,0,0,0,0");
			record.putIfAbsent("isvirtualcurr", false);
			record.putIfAbsent("type", record.get("categoryParentId"));
			version.putIfAbsent("newPrice", record.get("newPrice"));
			version.putIfAbsent("id", record.get("id"));
			version.putIfAbsent("type", record.get("type"));
			version.putIfAbsent("verifyStatus", 1);
			version.putIfAbsent("online", true);
			version.putIfAbsent("category", category(record.get("categoryId"), record.get("categoryParentId")));
			if (seller == null) {
				JSONObject owner = userById(record.getLongValue("userID"));
				seller = new JSONObject();
				seller.put("id", record.get("userID"));
				seller.put("realname", owner == null ? "" : owner.get("realname"));
				version.put("userByUserId", seller);
			}
		} else if ("requirements".equals(name)) {
			JSONObject category = record.getJSONObject("category");
			// The type is the parent: 2 requirement, 5 question (9, sourcing, is a requirement too).
			record.putIfAbsent("type", record.getIntValue("categoryParentId") == 5 ? 5 : 2);
			record.putIfAbsent("categoryParentId", record.getIntValue("type") == 5 ? 5 : 2);
			record.putIfAbsent("categoryId", category == null ? null : category.get("id"));
			record.putIfAbsent("category", category(record.get("categoryId"), record.get("categoryParentId")));
			record.putIfAbsent("status", 0);
			record.putIfAbsent("price", 0);
			record.putIfAbsent("unit", "");
			record.putIfAbsent("responseNumber", 0);
		} else if ("orders".equals(name)) {
			// A minimal order {userID | userId, serviceID | serviceId, ...} is a paid order of one.
			record.putIfAbsent("buyerId", record.containsKey("userID") ? record.get("userID") : record.get("userId"));
			record.putIfAbsent("userID", record.get("buyerId"));
			JSONObject ref = record.getJSONObject("service");
			record.putIfAbsent("serviceID", ref != null ? ref.get("id") : record.get("serviceId"));
			JSONObject service = find("services", record.getLongValue("serviceID"));
			if (ref == null) {
				ref = new JSONObject();
				ref.put("id", record.get("serviceID"));
				record.put("service", ref);
			}
			if (service != null) {
				JSONObject buyer = new JSONObject();
				JSONObject user = userById(record.getLongValue("buyerId"));
				buyer.put("id", record.get("buyerId"));
				buyer.put("realname", user == null ? "" : user.get("realname"));
				record.putIfAbsent("userByUserId", buyer);
				record.putIfAbsent("sellerId", service.get("userID"));
				record.putIfAbsent("serviceVersion", JSON.parseObject(service.getJSONObject("serviceVersion").toJSONString()));
			}
			record.putIfAbsent("status", 1);
			record.putIfAbsent("num", 1);
			record.putIfAbsent("price", 0);
			record.putIfAbsent("code", String.format("PK%08d", record.getLongValue("id")));
			record.putIfAbsent("creTime", OrderHandlers.now());
		}
	}

	private static JSONObject category(Object id, Object parent) {
		JSONObject up = new JSONObject();
		up.put("id", parent);
		JSONObject category = new JSONObject();
		category.put("id", id);
		category.put("category", up);
		return category;
	}

	/** The record of the table with that id, or null. */
	public synchronized JSONObject find(String name, long id) {
		for (Object record : table(name)) {
			if (((JSONObject) record).getLongValue("id") == id) {
				return (JSONObject) record;
			}
		}
		return null;
	}

	public Collection<JSONObject> users() {
		return usersByLoginName.values();
	}

	public JSONObject userById(long id) {
		for (JSONObject user : usersByLoginName.values()) {
			if (user.getLongValue("id") == id) {
				return user;
			}
		}
		return null;
	}

	/** Gives the user the next id and keeps it under its login name. */
	public JSONObject addUser(JSONObject user) {
		if (!user.containsKey("id")) {
			user.put("id", nextUserId);
		}
		nextUserId = Math.max(nextUserId, user.getIntValue("id") + 1);
		// A user's balance and gold start at 0.
		user.putIfAbsent("balance", 0);
		user.putIfAbsent("virtualcurr", 0);
		usersByLoginName.put(user.getString("loginName"), user);
		NIMClient.registerUser(user.getString("id"), user.getString("realname"));
		return user;
	}

	public JSONObject userByLoginName(String loginName) {
		return loginName == null ? null : usersByLoginName.get(loginName);
	}

	public JSONObject userByToken(String token) {
		return token == null ? null : usersByToken.get(token);
	}

	/** A new access token for the user. */
	public String newToken(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		usersByToken.put(token, user);
		return token;
	}

	/** Forgets an access token (log out). */
	public void dropToken(String token) {
		usersByToken.remove(token);
	}

	/** The user as the app may see it: without login name and password, with a balance. */
	public static JSONObject publicUser(JSONObject user) {
		JSONObject copy = new JSONObject(new HashMap<String, Object>(user));
		copy.remove("loginName");
		copy.remove("password");
		// The app reads a missing balance as NaN: every user has one, 0 until the server changes it.
		copy.putIfAbsent("balance", 0);
		return copy;
	}
}
