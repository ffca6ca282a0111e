/*
 * Attachment for a rock-paper-scissors message: the constructor reads the gesture number from the
 * envelope's data object and maps it to a Guess, and toJson writes that number back through
 * CustomAttachParser.packData.
 */
package com.eltenex.pkuie.netease.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 猜拳消息的附件
 */
public class GuessAttachment implements MsgAttachment {

    /**
     * 猜拳的手势
     */
    public enum Guess {
        Shitou(1, "石头"),
        Jiandao(2, "剪刀"),
        Bu(3, "布");

        private final int value;
        private final String desc;

        Guess(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Linear search over the three gestures. Any number other than 1 to 3 maps to Shitou,
         * including 0 for a missing key, so a received value of 7 is written back as 1.
         */
        static Guess enumOfValue(int value) {
            for (Guess guess : values()) {
                if (guess.value == value) {
                    return guess;
                }
            }
            return Shitou;
        }
    }

    private static final String KEY_VALUE = "value";

    private final Guess value;

    GuessAttachment(JSONObject data) {
        value = Guess.enumOfValue(data.getIntValue(KEY_VALUE));
    }

    public Guess getValue() {
        return value;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put(KEY_VALUE, value.value);
        return CustomAttachParser.packData(CustomAttachmentType.Guess, data);
    }
}
