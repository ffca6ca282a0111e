// Stand-in for the NetEase IM SDK (the IM server client, not available here): init does nothing,
// AuthService.login succeeds for the given account and logout forgets it, UserService answers
// from the profiles it has fetched, named as the backend stand-in registered its users. Results
// arrive on the main looper, as with the real SDK.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NIMClient {
    private static volatile String account;
    private static final Map<String, NimUserInfo> users = new ConcurrentHashMap<String, NimUserInfo>();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        // 有登录信息时 SDK 自动登录
        account = info == null ? null : info.getAccount();
    }

    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }

    /** 当前登录的帐号，未登录为 null */
    public static String getCurrentAccount() {
        return account;
    }

    /** The backend stand-in (stubserver.Store) registers each user's IM account under the user's name, as the real backend does. */
    public static void registerUser(String account, String name) {
        users.put(account, new User(account, name));
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) AUTH;
        }
        if (clazz == UserService.class) {
            return (T) USER;
        }
        throw new UnsupportedOperationException("no stand-in for " + clazz.getName());
    }

    private static final AuthService AUTH = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            account = info.getAccount();
            return new Result<LoginInfo>(info);
        }

        @Override
        public void logout() {
            account = null;
        }
    };

    private static final UserService USER = new UserService() {
        @Override
        public NimUserInfo getUserInfo(String account) {
            return users.get(account);
        }

        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
            List<NimUserInfo> list = new ArrayList<NimUserInfo>();
            for (String a : accounts) {
                NimUserInfo user = users.get(a);
                if (user == null) {
                    user = new User(a, a);
                    users.put(a, user);
                }
                list.add(user);
            }
            return new Result<List<NimUserInfo>>(list);
        }
    };

    private static class User implements NimUserInfo {
        private final String account;
        private final String name;

        User(String account, String name) {
            this.account = account;
            this.name = name;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return null;
        }
    }

    /** A result handed to its callback on the main looper. */
    private static class Result<T> implements AbortableFuture<T> {
        private final T value;

        Result(T value) {
            this.value = value;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }
}
