/*
 * Stores the instant-messaging account and token in the private preferences file "netease". Each
 * save commits before returning, and each getter returns null for a value never saved.
 */
package com.eltenex.pkuie.netease.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltenex.lib.UMApplication;

/**
 * 保存云信登录的帐号和令牌
 */
public final class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        // commit writes synchronously and blocks the caller until the write is done; passing null
        // removes the key.
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).commit();
    }

    public static String getUserAccount() {
        return getSharedPreferences().getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).commit();
    }

    public static String getUserToken() {
        return getSharedPreferences().getString(KEY_USER_TOKEN, null);
    }

    static SharedPreferences getSharedPreferences() {
        // Goes through UMApplication's context, so it works without a caller-supplied Context but
        // depends on that context having been set.
        return UMApplication.getContext().getSharedPreferences("netease", Context.MODE_PRIVATE);
    }
}
