/*
 * Entry point whose clearCache empties the shared cache of NIM user profiles.
 */
package com.eltenex.urmingneteasy.library;

import com.eltenex.urmingneteasy.library.cache.NimUserInfoCache;

/**
 * 云信 UI 组件入口
 */
public final class NimUIKit {

    /**
     * 注销时清空缓存的用户资料
     */
    public static void clearCache() {
        NimUserInfoCache.getInstance().clear();
    }
}
