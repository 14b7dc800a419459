/*
 * Checks the cooling screen: the temperature text, the title and description picked from the
 * reading, a full cool run with its saved state, the alarm that clears that state, and the early
 * exit when the phone is already cool. Readings come in through battery(level, temperature). The
 * cooling state is the Paper record under "coolingModel". After a run, the screen shows the saved
 * temperature instead of the reading until the alarm clears the flag.
 */
package com.lorvono.easy.click.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.alarm.CoolingAlarm;
import com.lorvono.easy.click.model.CoolingModel;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CoolingFragmentTest extends TestSupport {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void temperatureBandsSetTitleAndDescription() {
        MainActivity activity = startMain();
        // 365 shows as "36.5 °C", so the second argument is in tenths of a degree.
        battery(50, 365);
        open(activity, R.id.menu_cooling);
        assertEquals("36.5 °C", text(activity, R.id.tv_temperature));
        // Each pair of entries pins a boundary: up to 30.0 °C is cold, 30.1 to 40.0 is normal,
        // 40.1 to 50.0 is warm, and anything above 50.0 is hot.
        int[][] bands = {{300, R.string.title_cold, R.string.description_cold}, {301, R.string.title_normal, R.string.description_normal},
                {400, R.string.title_normal, R.string.description_normal}, {401, R.string.title_warm, R.string.description_warm},
                {500, R.string.title_warm, R.string.description_warm}, {501, R.string.title_hot, R.string.description_hot}};
        for (int[] band : bands) {
            battery(50, band[0]);
            idle(100);
            assertEquals("temperature " + band[0], activity.getString(band[1]), text(activity, R.id.tv_title));
            assertEquals(activity.getString(band[2]), text(activity, R.id.tv_description));
        }
    }

    @Test
    public void coolRunShowsTheDropSavesTheColdStateAndItsAlarmClearsIt() {
        // Eleven packages are installed, one of them with the flag set to true, and the dialog's
        // list must hold nine rows.
        for (int i = 0; i < 10; i++) {
            installApp("com.user.app" + i, false);
        }
        installApp("com.vendor.system", true);
        MainActivity activity = startMain();
        battery(50, 365);
        open(activity, R.id.menu_cooling);

        activity.findViewById(R.id.btn_cooling).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(9, ((RecyclerView) dialog.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // By 15.2 s the run has saved the cooled state. The result line shows the drop as 36 minus
        // the saved temperature, and that drop must be positive.
        idle(15200);
        CoolingModel model = Paper.book().read("coolingModel");
        assertTrue(model.isCooling());
        String result = ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString();
        assertEquals(activity.getString(R.string.cooling_dialog_result_message) + "\n" + (36 - model.getCooling()) + " °C", result);
        assertTrue(36 - model.getCooling() > 0);
        assertEquals(activity.getString(R.string.title_cold), text(activity, R.id.tv_title));
        // After a further 1.1 s, reopening shows the saved temperature in place of the 36.5 °C
        // reading and keeps the cold title.
        idle(1100);
        open(activity, R.id.menu_cooling);
        assertEquals(model.getCooling() + " °C", text(activity, R.id.tv_temperature));
        assertEquals(activity.getString(R.string.title_cold), text(activity, R.id.tv_title));

        fire(alarmFor(CoolingAlarm.class));
        assertFalse(Paper.book().<CoolingModel>read("coolingModel").isCooling());
    }

    /**
     * At 30.0 °C, already in the cold band, the click only shows a toast and writes no record at
     * all.
     */
    @Test
    public void coolAtThirtyDegreesOnlySaysItIsAlreadyCool() {
        MainActivity activity = startMain();
        battery(50, 300);
        open(activity, R.id.menu_cooling);
        activity.findViewById(R.id.btn_cooling).performClick();
        assertEquals(activity.getString(R.string.alrady_cooling), ShadowToast.getTextOfLatestToast());
        assertFalse(Paper.book().contains("coolingModel"));
    }
}
