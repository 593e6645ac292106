/*
 * Robolectric tests for the splash screen, which branches on the is_firstloaded flag in the MyPref
 * preferences. On a first launch with the content server up, it stores the categories, sets the
 * flag, schedules a daily alarm and opens HomeActivity. With the server down, it shows a toast and
 * stays open. On later launches, it opens HomeActivity after a three-second delay.
 */
package com.torvitec.appsection.pickuplines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Layouts.Home;
import Models.DataSource;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the tests share this file with the splash screen through the
     * is_firstloaded key.
     */
    private final SharedPreferences preferences = context.getSharedPreferences("MyPref", 0);

    @Test
    public void firstLaunchSchedulesTheDailyAlarmStoresCategoriesAndOpensHome() throws Exception {
        HttpServer server = TestSupport.startContentServer();
        try {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            // Waiting for isFinishing covers the request, the database writes and the start of
            // HomeActivity, all checked below.
            TestSupport.idleUntil(splash::isFinishing);

            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(preferences.getBoolean("is_firstloaded", false));
            DataSource dataSource = new DataSource(context);
            dataSource.open();
            // The six categories and the twenty posts in category 34 come from the content
            // server's data file; the server counts post_count from its post rows, and PostCount
            // must match it.
            assertEquals(6, dataSource.getAllCategories().size());
            assertEquals("Funny Lines", dataSource.getCategoryById("34").Name);
            assertEquals(20, dataSource.getCategoryById("34").PostCount);
            dataSource.close();

            ShadowAlarmManager.ScheduledAlarm alarm =
                    shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Request code 100 and the AlarmReceiver component identify the alarm's PendingIntent.
            assertEquals(100, shadowOf(alarm.operation).getRequestCode());
            assertEquals(AlarmReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            Calendar trigger = Calendar.getInstance();
            trigger.setTimeInMillis(alarm.getTriggerAtMs());
            // The trigger time is read back in the local time zone: the alarm fires each day at
            // 19:02.
            assertEquals(19, trigger.get(Calendar.HOUR_OF_DAY));
            assertEquals(2, trigger.get(Calendar.MINUTE));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void firstLaunchWithoutServerToastsAndLeavesFlagUnset() throws Exception {
        HttpServer server = TestSupport.startContentServer();
        // Stopping the server at once leaves a port that no longer answers, so the first-launch
        // request fails.
        server.stop(0);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Application cannot connect to internet.", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getBoolean("is_firstloaded", false));
        // The splash stays open with the flag unset, so a later launch still takes the
        // first-launch path.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensHomeAfterThreeSeconds() {
        // commit writes synchronously, so the splash already sees the flag as set during setup.
        preferences.edit().putBoolean("is_firstloaded", true).commit();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // 2900 ms is just short of the three-second delay, so nothing has started yet; the next
        // 200 ms pass it at 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building HomeActivity from the recorded intent checks that it opens with the Home
        // fragment in its container.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Home);
    }
}
