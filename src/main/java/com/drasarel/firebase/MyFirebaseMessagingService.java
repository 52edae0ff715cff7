/*
 * Turns incoming Firebase Cloud Messaging data payloads into high-importance system notifications
 * that reopen the splash screen when tapped. onMessageReceived pulls the title and message text
 * from the data map and hands them to sendNotification. That method builds the tap intent, creates
 * the notification channel on Android 8.0 and later, and posts the notification. Both steps catch
 * and print any exception, so a bad payload does not end in an uncaught error.
 */
package com.drasarel.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drasarel.R;
import com.drasarel.professor.Act_Splash;


@SuppressWarnings("ConstantConditions")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Rebuilt on each notification; the field only carries the builder from construction to
     * posting.
     */
    NotificationCompat.Builder notificationBuilder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            String notificationtype = remoteMessage.getData().get("notificationType");
            String heading = remoteMessage.getData().get("notificationTitle");
            String message = remoteMessage.getData().get("notificationMessage");

            // A missing key comes back as null from the data map and is shown as empty text
            // instead.
            heading = heading == null ? "" : heading;
            message = message == null ? "" : message;
            sendNotification(heading, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(String heading, String message) {
        Intent intent = new Intent(this, Act_Splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A fresh action on each call makes every Intent differ, so a PendingIntent with request
        // code 0 and FLAG_ONE_SHOT is not matched to an earlier one, and each notification carries
        // its own intent.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // Lets the splash screen tell that it was opened from a notification.
        intent.putExtra("fromNotifications", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            String channelId = getString(R.string.channel_id);
            String channelName = getString(R.string.channel_name);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setColor(0xff02b051)
                    .setSmallIcon(R.mipmap.notification_demo1)
                    .setContentTitle(heading)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(channelId)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


            // Notification channels exist only from Android 8.0, and posting there needs a
            // registered channel whose ID matches the builder's.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(message);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setSound(defaultSoundUri, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The current time, truncated to an int, serves as the ID, so notifications posted in
            // different milliseconds do not replace each other.
            notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
