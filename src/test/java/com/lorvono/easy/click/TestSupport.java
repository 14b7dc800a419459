package com.lorvono.easy.click;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.database.AppDatabase;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
        Paper.book().destroy();
        BillingClient.reset();
        AppDatabase.clearInstance();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The sticky battery broadcast a device keeps: level in percent, temperature in tenths of °C. */
    public static void battery(int level, int temperature) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Opens a screen from MainActivity's options menu and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(MainActivity activity, int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        idle(100);
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static String title(MainActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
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
