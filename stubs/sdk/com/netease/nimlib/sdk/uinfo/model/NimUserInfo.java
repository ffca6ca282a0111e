// Stand-in for the NetEase IM SDK: an IM user's profile.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public interface NimUserInfo extends UserInfoProvider.UserInfo {
}
