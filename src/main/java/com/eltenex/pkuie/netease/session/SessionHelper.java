/*
 * Opens a one-to-one chat with a user. It reuses the locally stored conversation with that user if
 * there is one and otherwise builds a new one, then hands it to ChatActivity under
 * "extra.talk.message".
 */
package com.eltenex.pkuie.netease.session;

import android.content.Context;
import android.content.Intent;

import com.eltenex.pkuie.ui.message.ChatActivity;
import com.eltenex.service.Session;
import com.eltenex.service.bean.TalkMessage;
import com.eltenex.service.bean.User;
import com.eltenex.service.db.TalkMessageService;
import com.eltenex.urmingneteasy.library.cache.NimUserInfoCache;

import java.util.List;

/**
 * 打开会话
 */
public class SessionHelper {

    /**
     * 打开与 account（对方用户ID）的单聊；本地已有与他的对话时接着这个对话
     */
    public static void startP2PSession(Context context, String account) {
        // account must be a decimal user id, because Long.parseLong throws NumberFormatException
        // otherwise. The current user in Session must be set, since its id selects the local
        // conversations.
        long userId = Long.parseLong(account);
        TalkMessage talk = null;
        List<TalkMessage> talks = new TalkMessageService(context).getTalkMessages(Session.getInstance().mUser.id);
        if (talks != null) {
            for (TalkMessage t : talks) {
                // The first conversation whose other party matches wins; later ones with the same
                // user are ignored.
                if (t.fromUser.id == userId) {
                    talk = t;
                    break;
                }
            }
        }
        if (talk == null) {
            // A new conversation keeps TalkMessage's default id, and ChatActivity only fetches new
            // messages once that id is positive. The name comes from the alias cache and may be
            // empty, in which case ChatActivity shows a generic title.
            talk = new TalkMessage();
            talk.fromUser = new User();
            talk.fromUser.id = userId;
            talk.fromUser.name = NimUserInfoCache.getInstance().getAlias(account);
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("extra.talk.message", talk);
        context.startActivity(intent);
    }
}
