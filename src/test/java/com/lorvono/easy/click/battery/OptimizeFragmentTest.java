/*
 * Checks the memory optimiser screen: total memory read from the device, the random used-memory
 * figure on a first visit, a timed run that lowers it, and the alarm that allows another run. The
 * Paper record under "OptimizeModel" carries the used figure and the run flag between the screen,
 * the run and the alarm.
 */
package com.lorvono.easy.click.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.alarm.OptimizeAlarm;
import com.lorvono.easy.click.model.OptimizeModel;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

public class OptimizeFragmentTest extends TestSupport {

    /**
     * Drops every non-digit before parsing, so "1650 MB" gives 1650, but a decimal such as "12.5"
     * would give 125.
     */
    private static int number(MainActivity activity, int id) {
        return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void firstVisitShowsTotalMemoryAndUnoptimisedFigures() throws Exception {
        // Reads the host's /proc/meminfo, whose first line is MemTotal in kB. The test therefore
        // needs a host that has this file, or readAllLines throws.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("[^0-9]", "");
        MainActivity activity = startMain();
        open(activity, R.id.menu_optimize);
        // Divides kB by 1024.0 and shows two decimals, e.g. 16384000 kB becomes "16000.00 MB".
        // String.format uses the default locale for the decimal mark.
        assertEquals(String.format("%.2f", Long.parseLong(memTotal) / 1024.0) + " MB",
                ((TextView) activity.findViewById(R.id.tv_total_memory)).getText().toString());
        OptimizeModel model = Paper.book().read("OptimizeModel");
        assertFalse(model.isAlradyUse());
        // The figure is random, so only the open range 1400 to 1900 is checked, and the screen
        // must show the saved value.
        assertTrue(model.getUsedRAM() > 1400 && model.getUsedRAM() < 1900);
        assertEquals(model.getUsedRAM(), number(activity, R.id.tv_storage_used));
        assertTrue(activity.findViewById(R.id.btn_optimize).isClickable());
    }

    @Test
    public void optimiseRunFreesMemorySavesItAndItsAlarmResetsIt() {
        MainActivity activity = startMain();
        open(activity, R.id.menu_optimize);
        int before = number(activity, R.id.tv_storage_used);

        activity.findViewById(R.id.btn_optimize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // By 3.2 s the shown figure has already dropped. By 15.2 s the dialog reports before minus
        // after, and the saved figure is the lowered one.
        idle(3200);
        int after = number(activity, R.id.tv_storage_used);
        assertTrue(after < before);
        idle(12000);
        assertEquals(activity.getString(R.string.optimize_dialog_result_message) + "\n" + (before - after) + " MB",
                ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        OptimizeModel model = Paper.book().read("OptimizeModel");
        assertTrue(model.isAlradyUse());
        assertEquals(after, model.getUsedRAM());
        assertFalse(activity.findViewById(R.id.btn_optimize).isClickable());

        // The alarm clears the run flag, so reopening the screen makes the button clickable again.
        fire(alarmFor(OptimizeAlarm.class));
        assertFalse(Paper.book().<OptimizeModel>read("OptimizeModel").isAlradyUse());
        open(activity, R.id.menu_optimize);
        assertTrue(activity.findViewById(R.id.btn_optimize).isClickable());
    }
}
