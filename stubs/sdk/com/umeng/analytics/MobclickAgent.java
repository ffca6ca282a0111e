// Stand-in for Umeng analytics (it sends data to Umeng's servers): the calls are only recorded.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** The calls made, e.g. "onEvent homeBannerCount" or "onPageStart HomePage". */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
        calls.add("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        calls.add("onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        calls.add("onEvent " + eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        calls.add("onEventValue " + eventId);
    }
}
