/*
 * Shows a guess message as plain text: the description of the attachment's value followed by an
 * exclamation mark.
 */
package com.eltenex.pkuie.netease.session.viewholder;

import com.eltenex.pkuie.netease.session.extension.GuessAttachment;
import com.eltenex.urmingneteasy.library.session.viewholder.MsgViewHolderText;

public class MsgViewHolderGuess extends MsgViewHolderText {

    @Override
    protected String getDisplayText() {
        // Assumes every message bound here carries a GuessAttachment; any other attachment type
        // throws ClassCastException.
        GuessAttachment attachment = (GuessAttachment)message.getAttachment();
        return attachment.getValue().getDesc() + "!";
    }
}
