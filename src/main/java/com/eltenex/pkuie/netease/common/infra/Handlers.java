package com.eltenex.pkuie.netease.common.infra;

import android.content.Context;
import android.os.Handler;

/**
 * 共用的主线程 Handler
 */
public final class Handlers {

    private static Handler sharedHandler;

    /**
     * Creates one Handler on the main looper at the first call and returns it afterwards, ignoring
     * later context arguments. Synchronization means concurrent first calls still create only one.
     */
    public static synchronized Handler sharedHandler(Context context) {
        if (sharedHandler == null) {
            sharedHandler = new Handler(context.getMainLooper());
        }
        return sharedHandler;
    }
}
