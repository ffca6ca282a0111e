// Stand-in for the NetEase IM SDK: user profiles (see NIMClient for what the stand-in does).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** 本地已有的资料，没有则返回 null */
    NimUserInfo getUserInfo(String account);

    /** 从服务器取资料 */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
