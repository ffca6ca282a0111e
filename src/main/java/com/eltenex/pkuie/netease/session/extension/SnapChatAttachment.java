/*
 * Chat file attachment for snap-chat messages that turns its file fields into JSON and reads them
 * back. toJson builds a JSON object and hands it to CustomAttachParser.packData with the SnapChat
 * type code. The JSON constructor rebuilds the fields from such an object through load.
 */
package com.eltenex.pkuie.netease.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    
    public SnapChatAttachment() {

    }

    public SnapChatAttachment(JSONObject json) {
        load(json);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            // The local path is written only for non-send serialisation, so the outgoing payload
            // carries only md5, url and size.
            if (!send && !TextUtils.isEmpty(path)) {
                json.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                json.put(KEY_MD5, md5);
            }

            // url and size are written every time, even when url is null or size is 0.
            json.put(KEY_URL, url);
            json.put(KEY_SIZE, size);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, json);
    }

   


	private void load(JSONObject json) {
        path = json.getString(KEY_PATH);
        md5 = json.getString(KEY_MD5);
        url = json.getString(KEY_URL);
        // A missing size key yields 0 rather than an error; the other three keys are read as they
        // stand.
        size = json.containsKey(KEY_SIZE) ? json.getLong(KEY_SIZE) : 0;
    }
}
