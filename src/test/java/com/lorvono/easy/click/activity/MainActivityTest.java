/*
 * Covers MainActivity's two paths. Each options menu entry must put the right fragment in the
 * container with its title. A tapped language must be written to Paper and used both by the
 * instance the tap starts and by a later plain start. The tap is sent as real down and up events
 * on the list, so RecyclerItemTouchListener recognises it as it would on a device.
 */
package com.lorvono.easy.click.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.battery.AppManagerFragment;
import com.lorvono.easy.click.battery.BatteryFragment;
import com.lorvono.easy.click.battery.CleaningFragment;
import com.lorvono.easy.click.battery.CoolingFragment;
import com.lorvono.easy.click.battery.NoAdsFragment;
import com.lorvono.easy.click.battery.OptimizeFragment;
import com.lorvono.easy.click.battery.StoreFragment;
import com.lorvono.easy.click.battery.SystemInfoFragment;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends TestSupport {

    @Test
    public void menuOpensEachScreenWithItsTitle() {
        // The battery state is there before any screen opens, as on a device.
        battery(80, 320);
        MainActivity activity = startMain();
        // Each row holds a menu id, the expected fragment class and the title string. Battery
        // comes last, so the loop also checks returning to the first screen.
        Object[][] screens = {{R.id.menu_cleaning, CleaningFragment.class, R.string.title_fragment_cleaning},
                {R.id.menu_cooling, CoolingFragment.class, R.string.title_fragment_cooling},
                {R.id.menu_optimize, OptimizeFragment.class, R.string.title_fragment_optimize},
                {R.id.menu_app_manager, AppManagerFragment.class, R.string.title_fragment_app_manager},
                {R.id.menu_system_info, SystemInfoFragment.class, R.string.title_fragment_info},
                {R.id.menu_no_ads, NoAdsFragment.class, R.string.title_fragment_no_ads},
                {R.id.menu_store, StoreFragment.class, R.string.title_fragment_store},
                {R.id.menu_battery, BatteryFragment.class, R.string.title_fragment_battery}};
        for (Object[] screen : screens) {
            Fragment fragment = open(activity, (Integer) screen[0]);
            assertEquals(screen[1], fragment.getClass());
            assertEquals(activity.getString((Integer) screen[2]), title(activity));
        }
    }

    @Test
    public void tappedLanguageIsStoredAndUsedAgainAtTheNextStart() {
        MainActivity activity = startMain();
        // Relies on resetStores having cleared "locale", so the default "en" applies.
        assertEquals("Battery", title(activity));
        open(activity, R.id.menu_language);
        RecyclerView languages = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // Row 1, whose language code the assertion below expects to be "ru".
        View row = languages.getChildAt(1);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int[] listAt = new int[2];
        languages.getLocationInWindow(listAt);
        // Touch coordinates sent to the list are relative to it, so the row's window position
        // minus the list's gives the point, aimed at the row's centre.
        float x = at[0] - listAt[0] + row.getWidth() / 2f;
        float y = at[1] - listAt[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        languages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down at the same point, a short tap rather than a long press.
        languages.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        assertEquals("ru", Paper.book().read("locale"));
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        MainActivity russian = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        idle(100);
        assertEquals("Батарея", title(russian));

        // Built without the restart intent, so the Russian title here can only come from the value
        // stored in Paper.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertEquals("Батарея", title(restarted));
        Fragment cleaning = open(restarted, R.id.menu_cleaning);
        assertTrue(cleaning instanceof CleaningFragment);
        assertEquals(restarted.getString(R.string.title_fragment_cleaning), title(restarted));
        // Guards against the English title, which comparing with the resource lookup alone would
        // not catch.
        assertTrue(!title(restarted).equals("Cleaning"));
    }
}
