/*
 * Caps unread counts for display: 150 becomes 99, while 7 stays 7.
 */
package com.eltenex.pkuie.netease.main.reminder;


public class ReminderSettings {

    public static final int MAX_UNREAD_SHOW_NUMBER = 99;

    public static int unreadMessageShowRule(int unread) {
        return Math.min(MAX_UNREAD_SHOW_NUMBER, unread);
    }
}
