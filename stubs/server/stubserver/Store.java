// Backend stand-in: the server's data in memory, seeded from seed.json beside it (class path /seed.json).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users are kept in the reply shape the app parses ("id", "realname", "mobile", "userType", ...)
 * plus the private "loginName" and "password", which {@link #publicUser} strips.
 */
public class Store {

	public final JSONArray categories;
	private final Map<String, JSONObject> usersByLoginName = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> usersByToken = new HashMap<String, JSONObject>();
	private int nextUserId = 1;

	Store() {
		JSONObject seed;
		try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
			seed = JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		categories = seed.getJSONArray("categories");
		for (Object user : seed.getJSONArray("users")) {
			addUser((JSONObject) user);
		}
	}

	/** Gives the user the next id and keeps it under its login name. */
	public JSONObject addUser(JSONObject user) {
		if (!user.containsKey("id")) {
			user.put("id", nextUserId);
		}
		nextUserId = Math.max(nextUserId, user.getIntValue("id") + 1);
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

	/** The user as the app may see it: without login name and password. */
	public static JSONObject publicUser(JSONObject user) {
		JSONObject copy = new JSONObject(new HashMap<String, Object>(user));
		copy.remove("loginName");
		copy.remove("password");
		return copy;
	}
}
