/*
 * Ends a user's session locally by clearing the UI kit cache and the app's NetEase cache, then
 * resetting the login data-sync observer.
 */
package com.eltenex.pkuie.netease.login;

import com.eltenex.pkuie.netease.cache.NetEaseCache;
import com.eltenex.urmingneteasy.library.LoginSyncDataStatusObserver;
import com.eltenex.urmingneteasy.library.NimUIKit;

public class LogoutHelper {

    public static void logout() {
        NimUIKit.clearCache();

        NetEaseCache.clear();

        LoginSyncDataStatusObserver.getInstance().reset();
    }
}
