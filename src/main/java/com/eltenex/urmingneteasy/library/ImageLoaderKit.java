/*
 * Looks up an avatar bitmap for notifications only in Universal Image Loader's memory cache and
 * never starts a load, so it returns null when nothing is cached.
 */
package com.eltenex.urmingneteasy.library;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 头像图片的加载与缓存
 */
public class ImageLoaderKit {

    /**
     * 通知栏用的头像，只从内存缓存里取，没有缓存返回 null（由 SDK 用默认头像）
     */
    public static Bitmap getNotificationBitmapFromCache(UserInfoProvider.UserInfo userInfo) {
        // It returns before touching the cache when there is no user or avatar URI, or when the
        // loader is not initialised, because getMemoryCache needs an initialised loader.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar()) || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(userInfo.getAvatar(),
                ImageLoader.getInstance().getMemoryCache());
        // The cache can hold several sizes of one URI; the first match in the list is used.
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }
}
