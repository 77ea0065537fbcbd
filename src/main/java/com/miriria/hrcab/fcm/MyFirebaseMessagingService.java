/*
 * Handles each incoming push message by first saving it as a row in the local message table, then
 * acting on its data_type. A ride message goes out as an in-app broadcast carrying its json. A
 * bill message becomes a system notification; tapping it opens the receipt screen with the same
 * json. A message of any other type, or with no type, is only stored.
 */
package com.miriria.hrcab.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.miriria.hrcab.R;
import com.miriria.hrcab.activity.ActivityBillReceipt;
import com.miriria.hrcab.my_lib.Constants;
import com.miriria.hrcab.my_lib.DatabaseSqliteHandler;

import java.util.Map;

/**
 * Receives the push messages (data: title, message, data_type, json) and stores each in the local
 * table. A "ride" message (the driver of a booked ride) goes to the home map's "ride" broadcast; a
 * "bill" message (a finished ride) is shown as a notification that opens its receipt.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String RIDE = "ride", BILL = "bill";
    private static final String CHANNEL_ID = "ride_updates";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title"), message = data.get("message"), data_type = data.get("data_type"), json = data.get("json");
        // This runs before the type check, so every message lands in the table, including one with
        // missing keys, whose values are stored as null.
        new DatabaseSqliteHandler(this).addNotification(title, message, data_type, json);

        if (RIDE.equals(data_type)) {
            // A local broadcast reaches only receivers registered in this app at that moment; with
            // none registered, the update exists only in the table.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ride").putExtra("json", json));
        } else if (BILL.equals(data_type)) {
            Intent intent = new Intent(this, ActivityBillReceipt.class)
                    .putExtra("data_type", Constants.NOTIFICATION)
                    .putExtra("json", json);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later bill reuse this pending intent
            // and replace its json; Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist from API 26; creating one that already exists adds no
            // second channel.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.ride_updates), NotificationManager.IMPORTANCE_HIGH));
            }
            // Constants.NOTIFICATION serves both as the intent's data_type extra and as this fixed
            // notification id, so a new bill replaces one still shown.
            manager.notify(Constants.NOTIFICATION, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
