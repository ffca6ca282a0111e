/*
 * Started service that turns a message title into a status-bar notification, but only while the
 * app process is alive. Each start builds a fresh notification that cancels itself when tapped,
 * plays the default sound and opens MainActivity with a flag extra. It is posted under a new ID,
 * and the service then returns the base class's start result.
 */
package com.eltenex.pkuie.netease.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.MainActivity;

public class NotificationService extends Service {

    private Intent messageIntent = null;
    private PendingIntent messagePendingIntent = null;

    /**
     * Starts at 1000 and rises by one per posted notification, so later notifications don't
     * replace earlier ones; a new service instance starts again at 1000.
     */
    private int messageNotificationID = 1000;
    private Notification messageNotification = null;
    private NotificationManager messageNotificatioManager = null;

    /**
     * Binding is not supported; the service is used only through startService.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SystemUtils.isAppAlive(this, "com.eltenex.pkuie")) {
            messageIntent = new Intent(this, MainActivity.class);
            if (intent != null) {
                messageIntent.putExtra("MySelfNotifyFlag", true);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent whose extras are refreshed.
                messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            messageNotification = new Notification();
            messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            messageNotification.icon = R.drawable.ic_launcher;
            messageNotification.tickerText = "创新学堂";
            messageNotification.defaults = Notification.DEFAULT_SOUND;
            messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (intent != null) {
                String serverMessage = intent.getStringExtra("title");
                // A null or empty title posts nothing and leaves the ID counter unchanged.
                if (serverMessage != null && !"".equals(serverMessage)) {
                    messageNotification.setLatestEventInfo(getApplicationContext(), "创新学堂", "您有新消息：" + serverMessage, messagePendingIntent);
                    messageNotificatioManager.notify(messageNotificationID, messageNotification);

                    messageNotificationID++;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
