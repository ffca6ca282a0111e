// Stand-in for the Weibo SDK 3.x: the Weibo client's answer (errCode 0 = ok).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
}
