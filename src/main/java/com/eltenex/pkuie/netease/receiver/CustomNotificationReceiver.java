/*
 * Handles custom-notification broadcasts whose JSON content carries a type key. It parses the
 * message fields, increments a persisted unread counter, reports the new count to any registered
 * listeners, stores the message for the logged-in user, and starts NotificationService to show the
 * title. Broadcasts with another action, and content without a type key, are ignored. The two
 * listener slots are static, so a listener registered through any instance is called for
 * broadcasts handled by every instance.
 */
package com.eltenex.pkuie.netease.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.eltenex.service.Session;
import com.eltenex.service.bean.MessageInfo;
import com.eltenex.service.db.SystemMessageService;
import com.eltenex.service.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNotificationReceiver extends BroadcastReceiver {

    private static CustomNotificationReceiver instance;

    private SystemMessageService mDbSystemMessage = null;

    private PreferenceUtils mPreferenceUtils = null;

    /**
     * Holds the latest persisted count; it is reloaded from preferences before each increment, so
     * it never drifts from the stored value.
     */
    private int messageCount = 0;

    /**
     * Static, so a listener set through one instance is shared by all instances.
     */
    private static AddMeassgeCountListener addMeassgeCountListener;

    private static MeassgeCountListener meassgeCountListener;

    public static synchronized CustomNotificationReceiver getInstance() {
        if (instance == null) {
            instance = new CustomNotificationReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is the running package name plus a fixed suffix, for example
        // com.eltenex.pkuie.ACTION.RECEIVE_CUSTOM_NOTIFICATION.
        String Action = new StringBuilder(String.valueOf(context.getPackageName())).append(".ACTION.RECEIVE_CUSTOM_NOTIFICATION").toString();

        if (!Action.equals(intent.getAction())) {

            return;
        } else {
            CustomNotification notification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");

            // Push is enabled and counted as unread, but the sender's nickname is left out of the
            // push text.
            CustomNotificationConfig config = new CustomNotificationConfig();
            config.enablePush = true;
            config.enableUnreadCount = true;
            config.enablePushNick = false;
            notification.setConfig(config);

            try {
                JSONObject jsonObject = new JSONObject(notification.getContent());
                // Once type is present, every other field is required; a missing one throws
                // JSONException before the counter, listeners or storage are touched.
                if (jsonObject.has("type")) {
                    int type = jsonObject.getInt("type");
                    String title = jsonObject.getString("title");
                    long relatedId = jsonObject.getLong("relatedId");
                    long id = jsonObject.getLong("id");
                    String content = jsonObject.getString("content");
                    String time = jsonObject.getString("creTime");
                    mPreferenceUtils = new PreferenceUtils(context);
                    // Read, increment, write back: a stored count of 4 becomes 5, and both
                    // listeners then receive 5 along with the title.
                    messageCount = mPreferenceUtils.getMessageNumber();
                    messageCount++;
                    mPreferenceUtils.setMessageNumber(messageCount);
                    if (addMeassgeCountListener != null) {
                        addMeassgeCountListener.getMeaaageCount(messageCount, title);
                    }
                    if (meassgeCountListener != null) {
                        meassgeCountListener.getMyMeaaageCount(messageCount, title);
                    }
                    mDbSystemMessage = new SystemMessageService(context);
                    List<MessageInfo> messages = new ArrayList<MessageInfo>();
                    MessageInfo messageInfo = new MessageInfo();

                    messageInfo.id = id;
                    messageInfo.title = title;
                    messageInfo.content = content;
                    messageInfo.time = time;
                    messageInfo.type = type;
                    messageInfo.relatedId = relatedId;

                    messages.add(messageInfo);
                    // The message is saved under the current user's id only when logged in;
                    // otherwise it is still counted and shown but not stored.
                    if (Session.getInstance().isLogin()) {
                        mDbSystemMessage.saveMessage(messages, Session.getInstance().mUser.id);
                    }
                    // Only the title is passed on; NotificationService posts nothing when it is
                    // empty.
                    Intent intentService = new Intent(context, NotificationService.class);
                    intentService.putExtra("title", title);
                    context.startService(intentService);


                }

            } catch (JSONException e) {
                // Malformed content is only logged, and the broadcast has no other effect.
                e.printStackTrace();
            }

        }

    }


    /**
     * Replaces the shared static listener; passing null stops the callbacks, since the receiver
     * checks for null before calling.
     */
    public void setMessageCountListener(AddMeassgeCountListener mAddMeassgeCountListener) {
        this.addMeassgeCountListener = mAddMeassgeCountListener;
    }

    /**
     * Called with the new total unread count and the incoming message title.
     */
    public interface AddMeassgeCountListener {
        public void getMeaaageCount(int count, String title);
    }


    public void setMyMessageCountListener(MeassgeCountListener mMeassgeCountListener) {
        this.meassgeCountListener = mMeassgeCountListener;
    }

    public interface MeassgeCountListener {
        public void getMyMeaaageCount(int count, String title);
    }
}
