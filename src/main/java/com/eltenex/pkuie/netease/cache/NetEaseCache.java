/*
 * Keeps the instant-messaging login state in static fields: the application context, the current
 * account and the notification bar configuration. The values live for the whole process, until
 * clear or a setter replaces them.
 */
package com.eltenex.pkuie.netease.cache;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信登录状态的内存缓存
 */
public final class NetEaseCache {

    private static Context context;

    /** 当前登录的云信帐号 */
    private static String account;

    /** 通知栏配置 */
    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context context) {
        // The application context is kept, so an Activity passed here is not held by the static
        // field after it ends.
        NetEaseCache.context = context.getApplicationContext();
    }

    public static void setAccount(String account) {
        NetEaseCache.account = account;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        NetEaseCache.notificationConfig = notificationConfig;
    }

    /**
     * 注销时清除帐号
     */
    public static void clear() {
        // Only the account is reset; the context and the notification configuration stay set.
        account = null;
    }
}
