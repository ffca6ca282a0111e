/*
 * Keeps one shared flag for whether data sync after login has finished; reset clears it on logout.
 */
package com.eltenex.urmingneteasy.library;

/**
 * 登录后数据同步状态
 */
public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    /** 登录后的数据是否已同步完成 */
    private boolean syncCompleted = false;

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    /**
     * 注销时重置同步状态
     */
    public void reset() {
        syncCompleted = false;
    }
}
