/*
 * Checks the push message service under Robolectric. Each test builds a RemoteMessage with data
 * entries, feeds it straight to onMessageReceived and inspects the single notification the shadow
 * notification manager recorded. One test follows the title and text into the notification extras
 * and its tap intent into the splash screen. The other shows that a message lacking both keys
 * still posts, with empty strings.
 */
package com.drasarel.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drasarel.AppTestBase;
import com.drasarel.professor.Act_Splash;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    private Notification receive(RemoteMessage message) {
        // The service is created through Robolectric so it has a Context, and the message is
        // delivered synchronously.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification is required, so a second post from the same message would fail
        // here.
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    @Test
    public void pushMessagePostsNotificationThatOpensSplash() {
        Notification notification = receive(new RemoteMessage.Builder("school@fcm.example")
                .addData("notificationTitle", "Holiday")
                .addData("notificationMessage", "School stays closed on Monday")
                .build());

        assertEquals("Holiday", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("School stays closed on Monday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("School stays closed on Monday", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The shadow exposes the Intent saved inside the PendingIntent, so its target and extras
        // can be read without firing it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Act_Splash.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromNotifications", false));
    }

    @Test
    public void messageWithoutTitleOrTextPostsEmptyNotification() {
        Notification notification = receive(new RemoteMessage.Builder("school@fcm.example").addData("notificationType", "notice").build());

        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
