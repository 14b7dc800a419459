/*
 * Checks the battery screen of MainActivity by feeding it battery level and temperature readings
 * through battery(), waiting with idle() and reading the rendered views back. The tests cover the
 * per-mode time estimates and the headline time, the colour of the drawn battery in each level
 * band, the request for write-settings access, and a full extreme-saving run. Saved state is the
 * Paper record under "BatteryModel". The first test writes that record directly and the last test
 * reads it back after a run. Robolectric shadows supply the app-op mode, the Bluetooth adapter and
 * the Wi-Fi state that the run acts on.
 */
package com.lorvono.easy.click.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.model.BatteryModel;
import com.lorvono.easy.click.ui.BatteryView;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BatteryFragmentTest extends TestSupport {

    /**
     * Builds the expected label as hours, the hour word, minutes and the minute word, joined by
     * single spaces. Minutes are passed as text so the expected string is written out exactly,
     * e.g. time(a, 14, "15") gives "14 <hour> 15 <minute>".
     */
    private static String time(MainActivity activity, int hours, String minutes) {
        return hours + " " + activity.getString(R.string.hour) + " " + minutes + " " + activity.getString(R.string.minute);
    }

    /**
     * The cast is unchecked, so the id must name a TextView in the activity's current layout or
     * this throws ClassCastException.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pixels of the battery view drawn in the given colour. */
    private static int pixelsOf(BatteryView view, int color) {
        // createBitmap rejects a zero width or height, so the view must already be laid out. Only
        // exact ARGB matches are counted, so edge pixels blended with another colour are left out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * With no saved record, the headline time differs from all three mode times. Once a record
     * with ultra set is saved and a new reading arrives, the headline equals the ultra estimate,
     * so the headline follows the saved mode.
     */
    @Test
    public void levelShowsModeTimesAndSavedModeInTheHeadline() {
        MainActivity activity = startMain();
        battery(80, 300);
        idle(100);
        assertEquals(time(activity, 14, "15"), text(activity, R.id.tv_normal_mode));
        assertEquals(time(activity, 17, "10"), text(activity, R.id.tv_ultra_mode));
        assertEquals(time(activity, 38, "50"), text(activity, R.id.tv_extra_mode));
        assertEquals(time(activity, 9, "10"), text(activity, R.id.tv_time_left));

        // The record is written straight into Paper, and then a fresh reading is sent so the
        // screen reads it again.
        BatteryModel saved = new BatteryModel(true);
        saved.setUltra(true);
        Paper.book().write("BatteryModel", saved);
        battery(30, 300);
        idle(100);
        assertEquals(time(activity, 4, "45"), text(activity, R.id.tv_ultra_mode));
        assertEquals(time(activity, 4, "45"), text(activity, R.id.tv_time_left));
    }

    /**
     * Each pair of entries pins both sides of a boundary: 75 to 100 use colour one, 50 to 74
     * colour two, 25 to 49 colour three and 0 to 24 colour four.
     */
    @Test
    public void levelBandsPickTheBatteryColour() {
        MainActivity activity = startMain();
        BatteryView view = activity.findViewById(R.id.battery_view);
        int[][] bands = {{100, R.color.battery_state_one}, {75, R.color.battery_state_one}, {74, R.color.battery_state_two},
                {50, R.color.battery_state_two}, {49, R.color.battery_state_three}, {25, R.color.battery_state_three},
                {24, R.color.battery_state_four}, {0, R.color.battery_state_four}};
        for (int[] band : bands) {
            battery(band[0], 300);
            idle(100);
            assertTrue("level " + band[0], pixelsOf(view, activity.getColor(band[1])) > 0);
        }
        // The filled area shrinks with the level, so at 80 the battery must draw fewer pixels of
        // the full colour than at 100.
        int full = activity.getColor(R.color.battery_state_one);
        battery(100, 300);
        idle(100);
        int atHundred = pixelsOf(view, full);
        battery(80, 300);
        idle(100);
        assertTrue(pixelsOf(view, full) < atHundred);
    }

    /**
     * An ERRORED app-op for WRITE_SETTINGS leaves the app without write access. The click must
     * then start the system write-settings screen for this package instead of running the mode.
     */
    @Test
    public void savingRunWithoutWriteAccessOpensTheSystemRequest() {
        MainActivity activity = startMain();
        battery(60, 300);
        idle(100);
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        ((ViewGroup) activity.findViewById(R.id.mrl_normal)).getChildAt(0).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());
        // Grants access and hands back RESULT_OK to drive the activity-result path. No assertion
        // follows, so the test only requires that path not to throw.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    /**
     * Write access is allowed and Bluetooth and Wi-Fi are switched on first, so the run's effects
     * show up as changes. By 15.1 s the dialog shows the result message and the saved record has
     * both optimize and extreme set. The dialog must be gone 1.1 s after that.
     */
    @Test
    public void extremeRunSavesTheModeAndTurnsThingsOff() throws Exception {
        MainActivity activity = startMain();
        battery(60, 300);
        idle(100);
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        ((ViewGroup) activity.findViewById(R.id.mrl_extra)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle(15100);
        assertEquals(activity.getString(R.string.battery_dialog_result_message), ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        BatteryModel saved = Paper.book().read("BatteryModel");
        assertTrue(saved.isOptimize());
        assertTrue(saved.isExtreme());
        assertEquals(12, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(bluetooth.isEnabled());
        assertFalse(wifi.isWifiEnabled());
        idle(1100);
        assertFalse(dialog.isShowing());
    }
}
