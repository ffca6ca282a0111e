/*
 * Converts custom message attachments to and from a two-key JSON envelope. parse reads the type
 * number to choose the attachment class and passes it the inner data object. packData builds the
 * envelope that each attachment's toJson returns.
 */
package com.eltenex.pkuie.netease.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件的 JSON：{"type": 类型, "data": 内容}
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /**
     * 类型不认识或 JSON 有误时返回 null
     */
    @Override
    public MsgAttachment parse(String attach) {
        try {
            JSONObject object = JSON.parseObject(attach);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // getIntValue yields 0 when "type" is missing, which falls to default and gives null.
            switch (object.getIntValue(KEY_TYPE)) {
            case CustomAttachmentType.Guess:
                return new GuessAttachment(data);
            case CustomAttachmentType.SnapChat:
                return new SnapChatAttachment(data);
            default:
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With null data the "data" key is left out. For example, packData(t, {"value":2}) gives
        // {"type":t,"data":{"value":2}}, while packData(t, null) gives {"type":t}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
