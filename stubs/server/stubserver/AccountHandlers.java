// Backend stand-in: accounts and categories (register, login, user data, category list).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

public class AccountHandlers {

	/** accessToken missing or unknown: the app logs out. */
	public static final String TOKEN_INVALID = "20001";
	/** Unknown login name or wrong password. */
	public static final String ACCOUNT_PASSWORD_NOT_MATCH = "20117";
	/** The mobile is already registered. */
	public static final String MOBILE_REGISTERED = "20110";

	static void register(StubServer server) {
		server.on(URL.GET_CATEGORY_LIST, call -> {
			JSONObject reply = new JSONObject();
			reply.put("categories", call.store.categories);
			return ok(reply);
		});
		server.on(URL.REGISTER, AccountHandlers::register);
		server.on(URL.LOGIN, AccountHandlers::login);
		server.on(URL.GET_USER_DATA, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(TOKEN_INVALID);
			}
			if ("1".equals(call.param("type"))) {
				return OrderHandlers.counts(call, user);
			}
			JSONObject reply = new JSONObject();
			reply.put("user", Store.publicUser(user));
			reply.put("followingNumber", 0);
			reply.put("followedNumber", 0);
			reply.put("storeNumber", 0);
			return ok(reply);
		});
	}

	/** RequestFactory.register sends the mobile as "realname" and the password as typed. */
	private static Object register(StubServer.Call call) {
		String name = call.param("realname");
		String password = call.param("password");
		if (name == null || password == null || call.store.userByLoginName(name) != null) {
			return error(MOBILE_REGISTERED);
		}
		JSONObject user = new JSONObject();
		user.put("loginName", name);
		user.put("password", password);
		user.put("realname", name);
		user.put("mobile", name);
		user.put("userType", call.param("type"));
		return userAndToken(call.store, call.store.addUser(user));
	}

	/**
	 * The app sends the password as typed, or as lower-case MD5 when Session.mIsPKU is set; the
	 * stored password is compared in the same form.
	 */
	private static Object login(StubServer.Call call) {
		JSONObject user = call.store.userByLoginName(call.param("loginName"));
		String sent = call.param("password");
		if (user == null || sent == null) {
			return error(ACCOUNT_PASSWORD_NOT_MATCH);
		}
		String stored = user.getString("password");
		if (!sent.equals(stored) && !sent.equals(md5(stored))) {
			return error(ACCOUNT_PASSWORD_NOT_MATCH);
		}
		return userAndToken(call.store, user);
	}

	private static JSONObject userAndToken(Store store, JSONObject user) {
		JSONObject reply = new JSONObject();
		reply.put("user", Store.publicUser(user));
		reply.put("accessToken", store.newToken(user));
		return ok(reply);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
