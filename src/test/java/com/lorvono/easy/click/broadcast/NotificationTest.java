/*
 * Checks the reminder notification and the silent-push notification through the shadow
 * NotificationManager. The reminder's repeating alarm is either found with alarmFor and fired, or
 * its receiver is called directly. In both cases the default time zone is first moved so the local
 * hour is a chosen one. The zone is restored after every test so later tests see the real one.
 */
package com.lorvono.easy.click.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.activity.SplashScreenActivity;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class NotificationTest extends TestSupport {

    /**
     * JUnit creates a new instance for each test, so this holds the default zone from before that
     * test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Puts the clock's local time at the given hour by choosing the time zone. */
    private static void localHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset lands in -12..11 hours. For example, for local hour 12 at UTC hour 20: (12 -
        // 20 + 36) % 24 - 12 = -8, and UTC-8 gives 12 local. SimpleTimeZone here has no daylight
        // saving, so the offset holds all day.
        int offset = (hour - utcHour + 36) % 24 - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600 * 1000, "test"));
    }

    private static Notification[] posted() {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // Returns every notification posted so far. Tests read index 0, so an empty result throws
        // ArrayIndexOutOfBoundsException.
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    @Test
    public void reminderAlarmIsSetAtStartAndPostsInTheStoredLanguage() {
        ShadowAlarmManager.ScheduledAlarm reminder = alarmFor(NotificationBroadcast.class);
        // The reminder is already scheduled once the app has started, and it repeats every three
        // hours.
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, reminder.interval);

        // The language stored under "locale" decides the text, so the Russian title is expected.
        // Tapping the notification opens the splash screen.
        Paper.book().write("locale", "ru");
        localHour(12);
        fire(reminder);
        Notification notification = posted()[0];
        assertEquals("Пора почистить телефон", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void reminderKeepsToTenUntilTwentyThree() {
        // The reminder posts at 10 and 22 but not at 9, 23 or 3, so the window runs from 10:00 up
        // to, but not including, 23:00. cancelAll before each hour keeps the count to that hour's
        // notification.
        int[][] hours = {{9, 0}, {10, 1}, {22, 1}, {23, 0}, {3, 0}};
        for (int[] hour : hours) {
            app().getSystemService(NotificationManager.class).cancelAll();
            localHour(hour[0]);
            new NotificationBroadcast().onReceive(app(), new Intent());
            assertEquals("hour " + hour[0], hour[1], posted().length);
        }
    }

    @Test
    public void silentPushShowsItsPayloadOngoingAndOpensMainActivity() {
        // The payload travels in the ".extra.payload" extra and must become the notification text.
        // The notification must be ongoing and must open MainActivity.
        app().sendBroadcast(new Intent(app(), SilentPushReceiver.class).putExtra(".extra.payload", "Free space is low"));
        idle(100);
        Notification notification = posted()[0];
        assertEquals("Free space is low", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
