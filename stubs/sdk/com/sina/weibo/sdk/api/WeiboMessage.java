// Stand-in for the Weibo SDK 3.x: a single-object message (old clients).
package com.sina.weibo.sdk.api;

public final class WeiboMessage {
    public BaseMediaObject mediaObject;
}
