// Backend stand-in: the server's data in memory, seeded from seed.json and the areas' seed-*.json beside it.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
		table.add(record);
		return record;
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
