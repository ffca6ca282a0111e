// Stand-in for the NetEase IM SDK: status-bar notification settings (the SDK's 13 fields).
package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public String notificationSound;
    public boolean vibrate = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean hideContent = false;
    public boolean downTimeToggle = false;
    public String downTimeBegin = "22:00";
    public String downTimeEnd = "08:00";
    public boolean titleOnlyShowAppName = false;
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
