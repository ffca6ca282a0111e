// Backend stand-in: accounts and categories (register, login, captcha and SMS codes, passwords, mobile,
// profile, head picture, identity verification, WeChat log-in, user data, category list).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltenex.service.request.URL;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

public class AccountHandlers {

	/** accessToken missing or unknown: the app logs out. */
	public static final String TOKEN_INVALID = "20001";
	/** Unknown login name or wrong password. */
	public static final String ACCOUNT_PASSWORD_NOT_MATCH = "20117";
	/** The mobile is already registered. */
	public static final String MOBILE_REGISTERED = "20110";
	/** Wrong SMS code. */
	public static final String SMS_CODE_WRONG = "20002";
	/** No SMS code was sent for the token. */
	public static final String SMS_CODE_MISSING = "20004";
	/** No user has that mobile. */
	public static final String USER_NOT_FOUND = "20109";
	/** Login name not letters and digits of 4 or more. */
	public static final String LOGIN_NAME_FORMAT = "20183";
	/** Login name taken. */
	public static final String LOGIN_NAME_TAKEN = "20184";
	/** Wrong image captcha. */
	public static final String CAPTCHA_WRONG = "20912";

	private static final Random RANDOM = new Random();

	static void register(StubServer server) {
		server.on(URL.GET_CATEGORY_LIST, call -> {
			JSONObject reply = new JSONObject();
			reply.put("categories", call.store.categories);
			return ok(reply);
		});
		server.on(URL.REGISTER, AccountHandlers::register);
		server.on(URL.REGISTER_FOR_INSTITUTION, AccountHandlers::registerCompany);
		server.on(URL.LOGIN, AccountHandlers::login);
		server.on(URL.GET_TEMP_CODE_STEP_ONE, AccountHandlers::captchaStepOne);
		server.on(URL.GET_IMG_VERIFY_CODE_URL, AccountHandlers::captchaImage);
		server.on(URL.GET_SMS_VERIFY_CODE, AccountHandlers::sendSmsCode);
		server.on(URL.VERIFY_MOBILE, call -> {
			JSONObject reply = new JSONObject();
			reply.put("exsit", userByMobile(call.store, call.param("mobile")) != null);
			return ok(reply);
		});
		server.on(URL.VALIDATE_ACCOUNT_DETAIL, call -> {
			JSONObject reply = new JSONObject();
			reply.put("exist", call.store.userByLoginName(call.param("account")) != null);
			return ok(reply);
		});
		server.on(URL.FIND_PASSWORD, AccountHandlers::findPassword);
		server.on(URL.CHANGE_PASSWORD, AccountHandlers::changePassword);
		server.on(URL.LOGOUT, call -> {
			if (call.user() == null) {
				return error(TOKEN_INVALID);
			}
			call.store.dropToken(call.param("accessToken"));
			JSONObject reply = new JSONObject();
			reply.put("logout", "true");
			return ok(reply);
		});
		server.on(URL.BIND_MOIBLE, AccountHandlers::bindMobile);
		server.on(URL.MODIFY_COMPANY_INFO, AccountHandlers::bindMobile);
		server.on(URL.WX_SET_PASSWORD, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(TOKEN_INVALID);
			}
			user.put("password", call.param("password"));
			return userAndToken(call.store, user);
		});
		server.on(URL.UPDATE_USER_INFO, AccountHandlers::updateUserInfo);
		server.on(URL.UPLOAD_HEAD_IMAGE_BY_FILE, AccountHandlers::uploadHead);
		server.onPrefix(URL.USER_HEAD_IMAGE_URL, DetailHandlers::file);
		server.on(URL.VERIFY, call -> verify(call, "1".equals(call.param("type")) || isCompany(call.user())
				? "isIdcardValidated" : "isQualificationValidated"));
		server.on(URL.GET_VERIFY_TEACHER_RESULT, call -> verify(call, "isTeacherValidated"));
		server.on(URL.VERIFY_TEACHER_NEW, call -> verify(call, "isTeacherValidated"));
		server.on(URL.VERIFY_COMPANY_NEW, call -> {
			String fault = checkSmsCode(call);
			return fault != null ? error(fault) : verify(call, "isIdcardValidated");
		});
		server.on(URL.LOGIN_BY_WECHAT_CODE, AccountHandlers::loginByWechatCode);
		server.on(URL.REGISTER_BY_WECHAT_TOKEN, call -> {
			JSONObject wechat = byField(call.store, "smscodes", "wechatToken", call.param("tempToken"));
			if (wechat == null) {
				return error(TOKEN_INVALID);
			}
			JSONObject user = new JSONObject();
			user.put("loginName", "wx" + wechat.getString("wechatCode"));
			user.put("realname", wechat.getString("nickname"));
			user.put("userType", 1);
			user.put("wechatCode", wechat.getString("wechatCode"));
			return userAndToken(call.store, call.store.addUser(user));
		});
		server.on(URL.ASSOCIATE_AND_LOGIN_BY_WECHAT_TOKEN, call -> {
			JSONObject wechat = byField(call.store, "smscodes", "wechatToken", call.param("tempToken"));
			Object reply = login(call);
			if (wechat != null && ((JSONObject) reply).containsKey("user")) {
				call.store.userByLoginName(call.param("loginName")).put("wechatCode", wechat.getString("wechatCode"));
			}
			return reply;
		});
		server.on(URL.GET_USER_DATA, call -> {
			JSONObject user = call.user();
			if (user == null) {
				return error(TOKEN_INVALID);
			}
			if ("1".equals(call.param("type"))) {
				return OrderHandlers.counts(call, user);
			}
			JSONObject reply = new JSONObject();
			reply.put("userMobileExist", user.getString("mobile") != null && !user.getString("mobile").isEmpty());
			// type 3 (RequestFactory.isUserBindMobile) is read as a whole UserData, without "user"
			if ("3".equals(call.param("type"))) {
				return ok(reply);
			}
			reply.put("user", Store.publicUser(user));
			reply.put("followingNumber", DetailHandlers.where(call.store, "follows", "userID", user.get("id")).size());
			reply.put("followedNumber", DetailHandlers.where(call.store, "follows", "followedID", user.get("id")).size());
			reply.put("storeNumber", DetailHandlers.where(call.store, "collects", "userID", user.get("id")).size());
			return ok(reply);
		});
	}

	/**
	 * RequestFactory.register sends the typed name as "realname"; the mobile, which becomes the
	 * login name, is the one the SMS code of tempAccessToken went to.
	 */
	private static Object register(StubServer.Call call) {
		String fault = checkSmsCode(call);
		if (fault != null) {
			return error(fault);
		}
		String mobile = byField(call.store, "smscodes", "tempAccessToken", call.param("tempAccessToken")).getString("mobile");
		if (call.param("realname") == null || call.param("password") == null || userByMobile(call.store, mobile) != null) {
			return error(MOBILE_REGISTERED);
		}
		JSONObject user = new JSONObject();
		user.put("loginName", mobile);
		user.put("password", call.param("password"));
		user.put("realname", call.param("realname"));
		user.put("mobile", mobile);
		user.put("userType", call.param("type"));
		return userAndToken(call.store, call.store.addUser(user));
	}

	/** A company or project (isGroup 1) logs in with its own account name; the SMS code binds the mobile. */
	private static Object registerCompany(StubServer.Call call) {
		String account = call.param("account");
		if (account == null || !account.matches("[A-Za-z0-9]{4,}")) {
			return error(LOGIN_NAME_FORMAT);
		}
		if (call.store.userByLoginName(account) != null) {
			return error(LOGIN_NAME_TAKEN);
		}
		String fault = checkSmsCode(call);
		if (fault != null) {
			return error(fault);
		}
		JSONObject user = new JSONObject();
		user.put("loginName", account);
		user.put("password", call.param("password"));
		user.put("realname", call.param("realname"));
		user.put("contactRealname", call.param("contactRealname"));
		user.put("mobile", byField(call.store, "smscodes", "tempAccessToken", call.param("tempAccessToken")).getString("mobile"));
		user.put("userType", 2);
		user.put("isGroup", call.param("isGroup"));
		return userAndToken(call.store, call.store.addUser(user));
	}

	/** Step one of the image captcha: a new captcha id ("data.code") whose 4 characters the picture shows. */
	private static Object captchaStepOne(StubServer.Call call) {
		JSONObject record = new JSONObject();
		record.put("tempCode", UUID.randomUUID().toString().replace("-", ""));
		StringBuilder captcha = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			captcha.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
		}
		record.put("captcha", captcha.toString());
		call.store.insert("smscodes", record);
		JSONObject data = new JSONObject();
		data.put("code", record.getString("tempCode"));
		JSONObject reply = new JSONObject();
		reply.put("data", data);
		return ok(reply);
	}

	/** The captcha of "code" drawn into a PNG of the asked width and height. */
	private static Object captchaImage(StubServer.Call call) {
		JSONObject record = byField(call.store, "smscodes", "tempCode", call.param("code"));
		int width = Integer.parseInt(call.params.getOrDefault("width", "150"));
		int height = Integer.parseInt(call.params.getOrDefault("height", "60"));
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(Color.DARK_GRAY);
		graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, height / 2));
		graphics.drawString(record == null ? "" : record.getString("captcha"), width / 8, height * 2 / 3);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/**
	 * Checks the typed captcha of the captcha id ("verifyCode" of "tempCode"), then makes a 6-digit
	 * code for the mobile and keeps it under a new tempAccessToken. The code goes out by SMS only;
	 * the reply carries the token.
	 */
	private static Object sendSmsCode(StubServer.Call call) {
		JSONObject record = byField(call.store, "smscodes", "tempCode", call.param("tempCode"));
		String typed = call.param("verifyCode");
		if (record == null || typed == null || !typed.trim().equalsIgnoreCase(record.getString("captcha"))) {
			return error(CAPTCHA_WRONG);
		}
		record.put("mobile", call.param("mobile"));
		record.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
		record.put("tempAccessToken", UUID.randomUUID().toString().replace("-", ""));
		JSONObject reply = new JSONObject();
		reply.put("tempAccessToken", record.getString("tempAccessToken"));
		return ok(reply);
	}

	/** Null when "verifyCode" is the code sent under "tempAccessToken", else the error code. */
	private static String checkSmsCode(StubServer.Call call) {
		JSONObject record = byField(call.store, "smscodes", "tempAccessToken", call.param("tempAccessToken"));
		if (record == null) {
			return SMS_CODE_MISSING;
		}
		return record.getString("code").equals(call.param("verifyCode")) ? null : SMS_CODE_WRONG;
	}

	private static Object findPassword(StubServer.Call call) {
		String fault = checkSmsCode(call);
		if (fault != null) {
			return error(fault);
		}
		JSONObject user = userByMobile(call.store,
				byField(call.store, "smscodes", "tempAccessToken", call.param("tempAccessToken")).getString("mobile"));
		if (user == null) {
			return error(USER_NOT_FOUND);
		}
		user.put("password", call.param("password"));
		JSONObject reply = new JSONObject();
		reply.put("reset", true);
		return ok(reply);
	}

	private static Object changePassword(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		String old = call.param("oldPassword");
		String stored = user.getString("password");
		if (old == null || stored == null || !old.equals(stored) && !old.equals(md5(stored))) {
			return error(ACCOUNT_PASSWORD_NOT_MATCH);
		}
		user.put("password", call.param("newPassword"));
		JSONObject reply = new JSONObject();
		reply.put("changePassword", true);
		reply.put("accessToken", call.store.newToken(user));
		return ok(reply);
	}

	/** BIND_MOIBLE and MODIFY_COMPANY_INFO: the mobile the SMS code went to becomes the user's. */
	private static Object bindMobile(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		String fault = checkSmsCode(call);
		if (fault != null) {
			return error(fault);
		}
		String mobile = byField(call.store, "smscodes", "tempAccessToken", call.param("tempAccessToken")).getString("mobile");
		user.put("mobile", mobile);
		user.put("contactPhone", mobile);
		if (call.param("contactRealname") != null) {
			user.put("contactRealname", call.param("contactRealname"));
		}
		return ok();
	}

	/** Stores each field the app sent, under the name the app's parser reads back. */
	private static Object updateUserInfo(StubServer.Call call) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		String[] sent = {"realname", "contactPhone", "sex", "birthday", "province", "city", "area2",
				"description", "want", "email", "wechat", "school", "company", "subject", "academicTitle"};
		String[] read = {"realname", "contactPhone", "sex", "birthday", "province", "city", "area",
				"description", "want", "email", "wechat", "school", "company", "subject", "job"};
		for (int i = 0; i < sent.length; i++) {
			if (call.param(sent[i]) != null) {
				user.put(read[i], call.param(sent[i]));
			}
		}
		if (call.param("tags") != null) {
			user.put("tags", new JSONArray(java.util.Arrays.asList((Object[]) call.param("tags").split(","))));
		}
		JSONObject reply = new JSONObject();
		reply.put("user", Store.publicUser(user));
		return ok(reply);
	}

	/** Keeps the picture in the files table; the user's picUrl is its name under USER_HEAD_IMAGE_URL. */
	private static Object uploadHead(StubServer.Call call) {
		JSONObject user = call.user();
		byte[] picture = call.files.get("portraitImage");
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		if (picture == null || picture.length == 0) {
			return error("10001");
		}
		user.put("picUrl", DetailHandlers.storeFile(call.store, picture, "jpg"));
		JSONObject reply = new JSONObject();
		reply.put("user", Store.publicUser(user));
		return ok(reply);
	}

	/**
	 * Stores the application (its fields and how many pictures came) as pending in "verifications"
	 * and marks the user's status field as waiting (User.VERIFY_WAIT).
	 */
	private static Object verify(StubServer.Call call, String statusField) {
		JSONObject user = call.user();
		if (user == null) {
			return error(TOKEN_INVALID);
		}
		JSONObject application = new JSONObject();
		application.putAll(call.params);
		application.remove("accessToken");
		application.put("userId", user.getLongValue("id"));
		application.put("kind", statusField);
		application.put("pictures", call.files.size());
		application.put("state", "pending");
		call.store.insert("verifications", application);
		user.put(statusField, 2);
		return ok();
	}

	/** A known WeChat code logs its user in; an unknown one gets a temp token for register or associate. */
	private static Object loginByWechatCode(StubServer.Call call) {
		String code = call.param("wechatCode");
		for (JSONObject user : call.store.users()) {
			if (code != null && code.equals(user.getString("wechatCode"))) {
				return userAndToken(call.store, user);
			}
		}
		JSONObject wechat = new JSONObject();
		wechat.put("wechatCode", code);
		wechat.put("nickname", "微信用户");
		wechat.put("wechatToken", UUID.randomUUID().toString().replace("-", ""));
		call.store.insert("smscodes", wechat);
		JSONObject reply = new JSONObject();
		reply.put("nickname", wechat.getString("nickname"));
		reply.put("tempToken", wechat.getString("wechatToken"));
		return ok(reply);
	}

	/** The user whose mobile that is, or null. */
	public static JSONObject userByMobile(Store store, String mobile) {
		for (JSONObject user : store.users()) {
			if (mobile != null && mobile.equals(user.getString("mobile"))) {
				return user;
			}
		}
		return null;
	}

	private static boolean isCompany(JSONObject user) {
		return user != null && user.getIntValue("userType") == 2;
	}

	/** The latest record of the table whose field has that value, or null. */
	private static JSONObject byField(Store store, String table, String field, String value) {
		JSONArray records = store.table(table);
		for (int i = records.size() - 1; i >= 0 && value != null; i--) {
			if (value.equals(records.getJSONObject(i).getString(field))) {
				return records.getJSONObject(i);
			}
		}
		return null;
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
		if (stored == null || !sent.equals(stored) && !sent.equals(md5(stored))) {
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
