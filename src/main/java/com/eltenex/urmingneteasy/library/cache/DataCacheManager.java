package com.eltenex.urmingneteasy.library.cache;

/**
 * 登录后的资料缓存
 */
public class DataCacheManager {

    /**
     * 登录后构建缓存。用户资料在用到时才从 UserService 取（见 NimUserInfoCache），群资料不缓存，这里没有要预先载入的数据
     */
    public static void buildDataCacheAsync() {
    }
}
