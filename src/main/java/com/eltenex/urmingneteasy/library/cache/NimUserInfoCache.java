/*
 * Keeps NIM user profiles in one process-wide map keyed by account. getUserInfo reads the map and
 * falls back to the SDK's local store, caching what it finds. getUserInfoFromRemote fetches one
 * profile from the server through UserService and caches it before handing it to the caller.
 * getAlias builds on getUserInfo, and clear empties the map.
 */
package com.eltenex.urmingneteasy.library.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 云信用户资料缓存
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    /**
     * A ConcurrentHashMap allows reads and writes from different threads without outside locking,
     * but it rejects null keys and values, hence the null checks before each put.
     */
    private final Map<String, NimUserInfo> account2UserMap = new ConcurrentHashMap<String, NimUserInfo>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /**
     * 缓存里的资料，没有则取 SDK 本地的，都没有返回 null
     */
    public NimUserInfo getUserInfo(String account) {
        // A null or empty account returns at once, which also keeps a null key away from the map.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        NimUserInfo user = account2UserMap.get(account);
        if (user == null) {
            user = NIMClient.getService(UserService.class).getUserInfo(account);
            if (user != null) {
                account2UserMap.put(account, user);
            }
        }
        return user;
    }

    /**
     * 从服务器取资料并缓存，callback 可为 null
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        // Asks for a single account; a null callback still lets a successful result be cached.
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> users) {
                        // A null or empty reply counts as success with a null user, not as a
                        // failure.
                        NimUserInfo user = users == null || users.isEmpty() ? null : users.get(0);
                        if (user != null) {
                            account2UserMap.put(account, user);
                        }
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

    /**
     * 显示用的名字，没有资料返回 null
     */
    public String getAlias(String account) {
        NimUserInfo user = getUserInfo(account);
        // Gives null when neither the cache nor the SDK's local store has the profile; it never
        // fetches from the server.
        return user == null ? null : user.getName();
    }

    public void clear() {
        account2UserMap.clear();
    }
}
