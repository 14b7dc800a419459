/*
 * Starts the app: initialises the Paper store that the rest of the code reads and writes, then
 * schedules a repeating wake-up broadcast to NotificationBroadcast. The static helpers answer from
 * the same store, so they only work once onCreate has run Paper.init.
 */
package com.lorvono.easy.click;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorvono.easy.click.broadcast.NotificationBroadcast;

import io.paperdb.Paper;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);

        // The reminder repeats every few hours; NotificationBroadcast itself keeps to the daytime
        // hours.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every start, so
        // the alarm set below replaces the earlier one instead of adding another.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationBroadcast.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, 3 * AlarmManager.INTERVAL_HOUR, reminder);
    }

    /**
     * True once a purchase is recorded under the key "Subscribe", which BillingManager and
     * NoAdsFragment write.
     */
    public static boolean isSubscribed() {
        // Defaults to false when nothing is stored, as on a fresh install.
        return Paper.book().read("Subscribe", false);
    }

    public static boolean isAdFree() {
        return isSubscribed();
    }
}
