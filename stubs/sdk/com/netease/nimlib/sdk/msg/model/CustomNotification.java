// Stand-in for the NetEase IM SDK: a custom (non-chat) notification, delivered as a broadcast extra.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotification implements Serializable {
    private String content;
    private CustomNotificationConfig config;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfig(CustomNotificationConfig config) {
        this.config = config;
    }
}
