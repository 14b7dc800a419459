/*
 * Base class for the Robolectric tests, run with native graphics so that views draw real pixels.
 * Before each test it clears Paper, the purchases held by BillingClient and the database instance,
 * so no locale, subscription or rows carry over. The helpers are used in three steps, in order.
 * First they set what the device holds (battery, installApp, subscribe), then they start and
 * navigate (startMain, open), and finally they move time with idle and inspect with title, find,
 * alarmFor and fire.
 */
package com.lorvono.easy.click;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.database.AppDatabase;
import com.lorvono.easy.click.purchase.BillingManager;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Base of the tests: each starts with an empty Paper book, an unpaid billing stand-in and a fresh
 * database; shared steps give what a device gives the app and move the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class TestSupport {

    @Before
    public void resetStores() {
        // Frames come only as the clock moves on, so runs take their real time.
        ShadowChoreographer.setPaused(true);
        // Clears every key, including "locale" and "Subscribe", so each test starts in the default
        // language and unsubscribed.
        Paper.book().destroy();
        // Drops purchases that an earlier test added with BillingClient.addPurchase.
        BillingClient.reset();
        AppDatabase.clearInstance();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The sticky battery broadcast a device keeps: level in percent, temperature in tenths of °C. */
    public static void battery(int level, int temperature) {
        // Sticky, so a receiver registered later still gets this state at once. For example,
        // battery(80, 320) is 80 % at 32.0 °C, with voltage in millivolts and health and
        // technology fixed.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
    }

    /** Moves the main looper's clock on frame by frame, as a device's display does. */
    public static void idle(long millis) {
        // Steps of at most 20 ms; for example, idle(50) runs 20, 20 and 10. Each step runs the
        // main-looper messages that fall due within it.
        for (long step; millis > 0; millis -= step) {
            step = Math.min(20, millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    public static MainActivity startMain() {
        // setup() takes the activity through create, start and resume until it is visible; the 100
        // ms idle lets the first fragment's commit and posted work run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Opens a screen from MainActivity's options menu and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(MainActivity activity, int menuId) {
        // Goes through onOptionsItemSelected. For the language item no fragment changes, so the
        // screen already shown is returned.
        shadowOf(activity).clickMenuItem(menuId);
        idle(100);
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static String title(MainActivity activity) {
        // valueOf gives "null" for a missing title rather than throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /** Installs an app on the package manager, as a device has it. */
    public static void installApp(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // AppManagerFragmentTest reads this back as a row's date text.
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        info.applicationInfo.dataDir = "/data/data/" + packageName;
        // FLAG_SYSTEM marks a preinstalled app, which the app manager list leaves out.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /** A subscription bought through the billing stand-in, which BillingManager then records. */
    public static void subscribe(Activity activity) throws Exception {
        BillingClient.addPurchase(BillingClient.SkuType.SUBS, new Purchase("{\"productId\":\"noads\",\"purchaseToken\":\"token-noads\","
                + "\"orderId\":\"order-1\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0}", ""));
        new BillingManager(activity, message -> { });
    }

    /** The alarm set for the given receiver, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Matches on each alarm's target component and returns the first match; for example,
            // alarmFor(NotificationBroadcast.class) finds the reminder that App sets.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    public static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // A device spends a one-shot intent on its first trigger, so a repeating alarm can't use one.
        assertFalse(alarm.interval > 0 && (shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_ONE_SHOT) != 0);
        // Sends the alarm's PendingIntent; the 100 ms idle lets the receiver's main-looper work
        // finish.
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(alarm);
        idle(100);
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, the root first and then the children in order, so the first match
        // in layout order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
