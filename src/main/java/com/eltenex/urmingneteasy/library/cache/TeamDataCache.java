/*
 * Single eagerly created instance; getTeamNick ignores both arguments and always returns null.
 */
package com.eltenex.urmingneteasy.library.cache;

/**
 * 群资料缓存
 */
public class TeamDataCache {

    private static final TeamDataCache instance = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return instance;
    }

    /**
     * 群成员的群昵称。应用没有群聊，不缓存群成员，返回 null（调用方改用用户名）
     */
    public String getTeamNick(String tid, String account) {
        return null;
    }
}
