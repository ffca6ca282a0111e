// Stand-in for the Weibo SDK 3.x: shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
