// Stand-in for the Weibo SDK 3.x (not available here): base of shared content.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String title;
}
