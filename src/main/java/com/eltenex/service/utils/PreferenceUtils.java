/*
 * Keeps login, session, payment-result, location and UI flags in one private SharedPreferences
 * file, with save and get methods per key. The constructor opens the file and a single Editor that
 * every save method reuses; each save puts its values and commits at once, so the write is
 * complete when the method returns. Getters never write and fall back to a default fixed per key,
 * which decides how the app behaves before the first save.
 */
package com.eltenex.service.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.eltenex.lib.utils.StringUtils;

/**
 * Silences the lint warning about an Editor taken without a nearby commit, because the editor
 * lives in mEditor and each save method commits it.
 */
@SuppressLint("CommitPrefEdits")
public class PreferenceUtils {

	/**
	 * Name of the private preferences file that holds every key below.
	 */
	private static final String SHARED_PREFERENCE_NAME = "eltenex_preferences";

	private static final String KEY_GUIDE = "guide";
	private static final String KEY_LOGIN_NAME = "login_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LATEST_LOGIN_NAME = "latest_login_name";
	private static final String KEY_ACCESSTOKEN_FROM_WECHAT_LOGIN = "accesstoken_obtained_from_wechat_login";
	private static final String KEY_SHORTCUT = "shortcut";
	private static final String KEY_FIRST_PUBLISH_SERVICE = "first_publish_service";
	private static final String KEY_EXTRA_HAS_HIDE_INFO = "extra_has_hide_info";
	private static final String KEY_COVER_MANUAL_CLOSE = "cover_manual_close";

	private SharedPreferences mPreferences;
	/**
	 * Created once in the constructor and shared by all save methods; values put but not yet
	 * committed would go out with the next commit.
	 */
	private SharedPreferences.Editor mEditor;

	private static final String KEY_CITY = "city";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_IMPORT_DB = "import_db";
	private static final String KEY_PICTURE = "picture";
	private static final String KEY_VOICE = "voice";
	private static final String KEY_PLAY = "play";
	private static final String KEY_PUSH_USER_ID = "push_user_id";
	private static final String KEY_PUSH_CHANNEL_ID = "push_channel_id";
	private static final String KEY_BIND_FLAG = "bind_flag";

	private static final String KEY_MESSAGE_NUMBER = "message_number";

	private static final String KEY_LOCATION_ON = "location_on";

	private static final String KEY_COVER_URL = "cover_url";
	private static final String KEY_COVER_PATH = "cover_path";

	private static final String KEY_WXPAYSUCCESS_NAME = "wxpaysuccess_name";
	private static final String KEY_WXPAYSUCCESS_PRICE = "wxpaysuccess_price";
	private static final String KEY_WXPAYSUCCESS_NUMBER = "wxpaysuccess_number";

	private static final String KEY_USERID = "userId";
	private static final String KEY_EXTRA_USER_TOKEN = "key_extra_user_token";

	private static final String KEY_USER_LOGIN_OUT = "key_user_login_out";

	private static final String KEY_WECHAT_TEKEN="wechat_teken";

	@SuppressLint("CommitPrefEdits")
	public PreferenceUtils(Context context) {
		mPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	public void saveGuide() {
		mEditor.putBoolean(KEY_GUIDE, true);
		// commit writes synchronously, so getGuide returns true right after this call.
		mEditor.commit();
	}

	public boolean getGuide() {
		// Stays false until saveGuide has run once.
		return mPreferences.getBoolean(KEY_GUIDE, false);
	}

	public void saveLoginOutState(Boolean state) {
		mEditor.putBoolean(KEY_USER_LOGIN_OUT, state);
		mEditor.commit();
	}

	public boolean getLoginOutState() {
		// Defaults to false when no logout state has ever been saved.
		return mPreferences.getBoolean(KEY_USER_LOGIN_OUT, false);
	}

	public void saveImportDB() {
		mEditor.putBoolean(KEY_IMPORT_DB, true);
		mEditor.commit();
	}

	public boolean getImportDB() {
		return mPreferences.getBoolean(KEY_IMPORT_DB, false);
	}

	/**
	 * Name and password go out in one commit, so they are stored together; deleteLoginNamePassword
	 * removes both, while the latest-login-name key is kept.
	 */
	public void saveLoginNamePassword(String loginName, String password) {
		mEditor.putString(KEY_LOGIN_NAME, loginName);
		mEditor.putString(KEY_PASSWORD, password);
		mEditor.commit();
	}

	public void saveUsrId(long userId) {
		mEditor.putLong(KEY_USERID, userId);
		mEditor.commit();
	}
	
	public long getUsrId() {
		// 0 is returned when no user id has been saved.
		return mPreferences.getLong(KEY_USERID, 0);
	}
	
	public void saveUsrToken(String userToken) {
		mEditor.putString(KEY_EXTRA_USER_TOKEN, userToken);
		mEditor.commit();
	}
	
	public String getUsrToken() {
		// An empty string, not null, means no token has been saved.
		return mPreferences.getString(KEY_EXTRA_USER_TOKEN, "");
	}

	public void savePassword(String password) {
		mEditor.putString(KEY_PASSWORD, password);
		mEditor.commit();
	}

	public void deleteLoginNamePassword() {
		mEditor.remove(KEY_LOGIN_NAME);
		mEditor.remove(KEY_PASSWORD);
		mEditor.commit();
	}

	public void saveLatestLoginName(String latestLoginName) {
		mEditor.putString(KEY_LATEST_LOGIN_NAME, latestLoginName);
		mEditor.commit();
	}

	public String getLoginName() {
		return mPreferences.getString(KEY_LOGIN_NAME, "");
	}

	public String getPassword() {
		return mPreferences.getString(KEY_PASSWORD, "");
	}

	public String getLatestLoginName() {
		// Stored under its own key, so it survives deleteLoginNamePassword.
		return mPreferences.getString(KEY_LATEST_LOGIN_NAME, "");
	}

	public void saveAccessTokenFromWechatLogin(String accessToken) {
		mEditor.putString(KEY_ACCESSTOKEN_FROM_WECHAT_LOGIN, accessToken);
		mEditor.commit();
	}
	
	public String getAccessTokenFromWechatLogin() {
		// Unlike the login getters, this one returns null when nothing is stored.
		return mPreferences.getString(KEY_ACCESSTOKEN_FROM_WECHAT_LOGIN, null);
	}

	public void deleteAccessTokenFromWechatLogin() {
		mEditor.remove(KEY_ACCESSTOKEN_FROM_WECHAT_LOGIN);
		mEditor.commit();
	}
	
	public void saveShortcut(boolean addShortcut) {
		mEditor.putBoolean(KEY_SHORTCUT, addShortcut);
		mEditor.commit();
	}
	
	public boolean getShortcut() {
		// Defaults to true, so the shortcut counts as wanted until saveShortcut(false) is called.
		return mPreferences.getBoolean(KEY_SHORTCUT, true);
	}

	public void saveCity(String city) {
		mEditor.putString(KEY_CITY, city);
		mEditor.commit();
	}

	public String getCity() {
		// null means no city has been saved.
		return mPreferences.getString(KEY_CITY, null);
	}

	public void saveCategory(boolean getCategory) {
		mEditor.putBoolean(KEY_CATEGORY, getCategory);
		mEditor.commit();
	}

	public boolean getCategory() {
		return mPreferences.getBoolean(KEY_CATEGORY, false);
	}

	/**
	 * Expects at least three entries in picture, voice, play order, matching getPaths and
	 * LocalUtils.initFilePath.
	 */
	public void savePaths(String[] paths) {
		mEditor.putString(KEY_PICTURE, paths[0]);
		mEditor.putString(KEY_VOICE, paths[1]);
		mEditor.putString(KEY_PLAY, paths[2]);
		mEditor.commit();
	}

	public String[] getPaths() {
		String picturePath = mPreferences.getString(KEY_PICTURE, null);
		String voicePath = mPreferences.getString(KEY_VOICE, null);
		String playPath = mPreferences.getString(KEY_PLAY, null);
		// Any missing or empty entry discards all three, so initFilePath rebuilds the whole set.
		if (StringUtils.isEmpty(picturePath) || StringUtils.isEmpty(voicePath)
				|| StringUtils.isEmpty(playPath)) {
			return null;
		}
		return new String[] { picturePath, voicePath, playPath };
	}

	@Deprecated
	public boolean isBind() {
		return mPreferences.getBoolean(KEY_BIND_FLAG, false);
	}

	@Deprecated
	public void setBind(boolean flag) {
		mEditor.putBoolean(KEY_BIND_FLAG, flag);
		mEditor.commit();
	}

	/**
	 * Both ids go out in one commit; each getter returns null until they are saved.
	 */
	@Deprecated
	public void savePushId(String userId, String channelId) {
		mEditor.putString(KEY_PUSH_USER_ID, userId);
		mEditor.putString(KEY_PUSH_CHANNEL_ID, channelId);
		mEditor.commit();
	}

	@Deprecated
	public String getPushUserId() {
		return mPreferences.getString(KEY_PUSH_USER_ID, null);
	}

	@Deprecated
	public String getPushChannelId() {
		return mPreferences.getString(KEY_PUSH_CHANNEL_ID, null);
	}

	public void setMessageNumber(int number) {
		mEditor.putInt(KEY_MESSAGE_NUMBER, number);
		mEditor.commit();
	}

	public int getMessageNumber() {
		// 0 when no count has been stored.
		return mPreferences.getInt(KEY_MESSAGE_NUMBER, 0);
	}

	public void setLocationON() {
		mEditor.putBoolean(KEY_LOCATION_ON, true);
		mEditor.commit();
	}

	public void setLocationOFF() {
		mEditor.putBoolean(KEY_LOCATION_ON, false);
		mEditor.commit();
	}

	public boolean isLocationON() {
		// Location counts as on until setLocationOFF has been called.
		return mPreferences.getBoolean(KEY_LOCATION_ON, true);
	}

	/**
	 * Cover URL and local path sit under separate keys and are saved independently.
	 */
	public void saveCoverPictureUrl(String url) {
		mEditor.putString(KEY_COVER_URL, url);
		mEditor.commit();
	}

	public String getCoverPictureUrl() {
		return mPreferences.getString(KEY_COVER_URL, null);
	}

	public void saveCoverPicturePath(String path) {
		mEditor.putString(KEY_COVER_PATH, path);
		mEditor.commit();
	}

	public String getCoverPicturePath() {
		return mPreferences.getString(KEY_COVER_PATH, null);
	}

	public void saveManualClose(boolean manualColse) {
		mEditor.putBoolean(KEY_COVER_MANUAL_CLOSE, manualColse);
		mEditor.commit();
	}

	public boolean isManualClose() {
		// False until a manual close has been saved.
		return mPreferences.getBoolean(KEY_COVER_MANUAL_CLOSE, false);
	}

	public boolean getFirstPublishService() {
		// true until saveFirstPublishService has run, which stores false; nothing in this class
		// sets it back to true.
		return mPreferences.getBoolean(KEY_FIRST_PUBLISH_SERVICE, true);
	}

	public void saveFirstPublishService() {
		mEditor.putBoolean(KEY_FIRST_PUBLISH_SERVICE, false);
		mEditor.commit();
	}

	/**
	 * Defaults to true, the same value saveExtraHasHideInfo writes.
	 */
	public boolean getExtraHasHideInfo() {
		return mPreferences.getBoolean(KEY_EXTRA_HAS_HIDE_INFO, true);
	}

	public void saveExtraHasHideInfo() {
		mEditor.putBoolean(KEY_EXTRA_HAS_HIDE_INFO, true);
		mEditor.commit();
	}
	
	
	/**
	 * The payment result is kept as three separate keys; name and price return null and the number
	 * returns 0 when unsaved.
	 */
	public void saveWxPaySuccessName(String buyName) {
		mEditor.putString(KEY_WXPAYSUCCESS_NAME, buyName);
		mEditor.commit();
	}
	
	public String getWxPaySuccessName() {
		return mPreferences.getString(KEY_WXPAYSUCCESS_NAME, null);
	}
	
	public void saveWxPaySuccessPrice(String price) {
		mEditor.putString(KEY_WXPAYSUCCESS_PRICE, price);
		mEditor.commit();
	}
	
	public String getWxPaySuccessPrice() {
		return mPreferences.getString(KEY_WXPAYSUCCESS_PRICE, null);
	}
	
	public void saveWxPaySuccessNumber(int number) {
		mEditor.putInt(KEY_WXPAYSUCCESS_NUMBER, number);
		mEditor.commit();
	}
	
	public int getWxPaySuccessNumber() {
		return mPreferences.getInt(KEY_WXPAYSUCCESS_NUMBER, 0);
	}
}
