/*
 * Runs AlarmReceiver.onReceive twice: with no stored posts it posts nothing, and once two posts
 * exist it posts one notification carrying either line and opening SplashActivity.
 */
package com.torvitec.appsection.pickuplines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Models.DataSource;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void postsAStoredLineAsTheDailyNotificationThatOpensTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        new AlarmReceiver().onReceive(context, new Intent());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        DataSource dataSource = new DataSource(context);
        dataSource.open();
        dataSource.createPost("1", "First line", "34");
        dataSource.createPost("2", "Second line", "91");
        // The connection is closed before the receiver runs, so the receiver has to read the posts
        // by opening the database itself.
        dataSource.close();

        new AlarmReceiver().onReceive(context, new Intent());

        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Pickup Line for the day", notification.extras.getString(Notification.EXTRA_TITLE));
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The assertion accepts either line; its message shows the text that actually arrived.
        assertTrue(text, text.equals("First line") || text.equals("Second line"));
        // The shadow exposes the Intent wrapped in the PendingIntent, which must target
        // SplashActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}
