/*
 * Stores the notification settings in the shared preferences that Preferences returns: the on/off
 * toggle as a boolean and the status-bar config as a fastjson string. setStatusConfig serializes
 * the config and getStatusConfig parses it back with the same key and class.
 */
package com.eltenex.pkuie.netease.config.preference;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信消息提醒的用户设置
 */
public final class UserPreferences {

    private static final String KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    /**
     * 新消息提醒开关，默认开
     */
    public static boolean getNotificationToggle() {
        return Preferences.getSharedPreferences().getBoolean(KEY_SB_NOTIFY_TOGGLE, true);
    }

    /**
     * 保存的通知栏配置，没有保存过返回 null
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        return json == null ? null : JSON.parseObject(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // Android treats a null string as removal of the key, so after setStatusConfig(null)
        // getStatusConfig returns null again; commit writes synchronously.
        Preferences.getSharedPreferences().edit()
                .putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, config == null ? null : JSON.toJSONString(config))
                .commit();
    }
}
