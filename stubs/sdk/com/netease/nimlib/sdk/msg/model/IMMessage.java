// Stand-in for the NetEase IM SDK: a chat message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    /** 文本内容 */
    String getContent();

    MsgAttachment getAttachment();
}
