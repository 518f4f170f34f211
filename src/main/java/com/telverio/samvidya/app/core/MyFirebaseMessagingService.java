/*
 * Turns incoming Firebase Cloud Messaging notifications into system notifications grouped by
 * title, and stores new registration tokens. Each message body is appended to a static per-title
 * list, and the notification for that title is rebuilt with an inbox style listing every body so
 * far. It is posted with the title as tag and an id from getValue, so a new message for the same
 * title replaces the previous one. Messages carrying only a data payload are logged and not shown.
 */
package com.telverio.samvidya.app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private static final String CHANNEL_ID = "messages";

    /**
     * Maps each title to its bodies for the life of the process; entries are only ever added, so
     * each list only grows.
     */
    private static Map<String, List<CharSequence>> removeAccesMap = new HashMap<String, List<CharSequence>>();

    /**
     * One builder per service instance; each message overwrites the fields it sets.
     */
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher);

    private SharedPreferences sharedPreferences;


    /**
     * Maps each title to the notification id first chosen for it.
     */
    private static Map<String, Integer> notifyValue = new HashMap<>();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // getNotification is null for data-only messages, and sendNotification returns early then.
        sendNotification(remoteMessage.getNotification());

    }

    /**
     * Dispatch notifications.
     */
    private void sendNotification(RemoteMessage.Notification notification) {

        if (notification == null) {
            return;
        }

        // Runs before the title and body check, so a message with a null title or body is still
        // recorded, under a null key or as a null line.
        addToRemoveAccessMap(notification.getTitle(), notification.getBody());

        if (notification != null && notification.getTitle() != null && notification.getBody() != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_ONE_SHOT the intent opens MainActivity, clearing
            // activities above it, and can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder.setContentTitle(notification.getTitle());
            notificationBuilder.setContentText(notification.getBody());

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setGroupSummary(true);
            notificationBuilder.setGroup(notification.getTitle());

            // a new style per message: the loop below lists every message of the title again
            final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            style.setBigContentTitle(notification.getTitle());

            // list every message received so far under this title
            for (CharSequence msg : removeAccesMap.get(notification.getTitle())) {
                style.addLine(msg);
            }

            notificationBuilder.setStyle(style);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android O; creating the same id again does not add a
                // second channel.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The tag is the title, so a later message with the same title replaces this
            // notification rather than adding one.
            notificationManager.notify(notification.getTitle(), getValue(notification.getTitle()), notificationBuilder.build());
        }
    }

    private void addToRemoveAccessMap(String title, String msg) {
        if (removeAccesMap.containsKey(title)) {
            removeAccesMap.get(title).add(msg);
        } else {
            List<CharSequence> msgList = new LinkedList<CharSequence>();
            msgList.add(msg);
            removeAccesMap.put(title, msgList);
        }
    }

    public static int getValue(String title) {
        if (notifyValue.containsKey(title)) {
            return notifyValue.get(title);
        } else {
            // 10 * Math.random() lies in [0, 10), so the id is 0 to 9; for example 7.3 becomes 7.
            // Different titles may share an id, but the tag keeps their notifications apart.
            double random = 10 * Math.random();
            int i = (int) random + 0;
            notifyValue.put(title, i);
            return i;
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sharedPreferences = this.getSharedPreferences("SP_MBL", MODE_PRIVATE);
        // Saved to the same "SP_MBL" preferences file that AuthSyncService uses; commit writes
        // synchronously.
        sharedPreferences.edit().putString("authToken", token).commit();
    }

}
