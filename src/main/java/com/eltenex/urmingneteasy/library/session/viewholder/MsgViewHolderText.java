/*
 * Subclasses override getDisplayText to change the shown text; message must be set before it is
 * called.
 */
package com.eltenex.urmingneteasy.library.session.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 文本消息的显示
 */
public class MsgViewHolderText {

    /** 显示的消息 */
    protected IMMessage message;

    /**
     * 显示的文字，默认为消息内容
     */
    protected String getDisplayText() {
        return message.getContent();
    }
}
