// Stand-in for the Weibo SDK 3.x: a text-and-image message.
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
