/*
 * Checks the cleaning screen: the junk sizes shown on a first visit, the blocked state after a
 * clean, the timed clean run in its dialog, and the alarm that brings junk back. State lives in
 * Paper under "CleaningModel". Tests read and rewrite that record directly, either to set up a
 * cleaned screen or to check what a run saved. A subscribed run is timed against the normal one.
 */
package com.lorvono.easy.click.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.App;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.alarm.CleaningAlarm;
import com.lorvono.easy.click.alarm.CoolingAlarm;
import com.lorvono.easy.click.model.CleaningModel;
import com.lorvono.easy.click.model.CoolingModel;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CleaningFragmentTest extends TestSupport {

    /**
     * Strips the " MB" suffix and parses the rest, so any other text in the view makes parseInt
     * throw NumberFormatException.
     */
    private static int megabytes(MainActivity activity, int id) {
        String text = ((TextView) activity.findViewById(id)).getText().toString();
        return Integer.parseInt(text.replace(" MB", ""));
    }

    /**
     * The sizes are random, so only open ranges are checked: cache strictly between 200 and 700,
     * and residual strictly between 400 and 900. The shown total must equal the sum of all four
     * parts.
     */
    @Test
    public void firstVisitIsDirtyWithRandomSizesAndACleanedVisitIsNot() {
        MainActivity activity = startMain();
        open(activity, R.id.menu_cleaning);
        int cache = megabytes(activity, R.id.tv_cache);
        int residual = megabytes(activity, R.id.tv_residual_files);
        assertTrue(cache > 200 && cache < 700);
        assertTrue(residual > 400 && residual < 900);
        assertEquals(cache + residual + megabytes(activity, R.id.tv_temporary_files) + megabytes(activity, R.id.tv_system_files),
                megabytes(activity, R.id.tv_storage_usage));
        assertTrue(activity.findViewById(R.id.btn_clean).isClickable());

        // Reads back the record the first visit saved, marks it cleaned and reopens the screen so
        // the screen is rebuilt from the changed record.
        CleaningModel cleaned = Paper.book().read("CleaningModel");
        cleaned.setCleaning(true);
        Paper.book().write("CleaningModel", cleaned);
        open(activity, R.id.menu_cleaning);
        assertFalse(activity.findViewById(R.id.btn_clean).isClickable());
        assertEquals(activity.getString(R.string.cleaning_dialog_result_message), ((TextView) activity.findViewById(R.id.btn_clean)).getText().toString());
    }

    /**
     * At 1.5 s the dialog shows a directory, a non-empty app list and no ad. At 14.9 s the result
     * is still hidden, and by 15.1 s it shows the message with the total from before the clean.
     */
    @Test
    public void cleanRunListsAppsEndsCleanedAndItsAlarmMakesJunkReturn() {
        installApp("com.some.game", false);
        MainActivity activity = startMain();
        open(activity, R.id.menu_cleaning);
        // Taken before the run, because the run saves a storage usage of 0 while the result line
        // reports this earlier total.
        int total = megabytes(activity, R.id.tv_storage_usage);

        activity.findViewById(R.id.btn_clean).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(1500);
        assertNotEquals("", ((TextView) dialog.findViewById(R.id.tv_system_directory)).getText().toString());
        assertTrue(((RecyclerView) dialog.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, dialog.findViewById(R.id.adView).getVisibility());

        idle(13400);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_info).getVisibility());
        idle(200);
        assertEquals(activity.getString(R.string.cleaning_dialog_result_message) + "\n" + total + " MB",
                ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        CleaningModel model = Paper.book().read("CleaningModel");
        assertTrue(model.isCleaning());
        assertEquals(0, model.getStorage_usage());
        assertFalse(activity.findViewById(R.id.btn_clean).isClickable());

        // Firing the alarm clears the cleaned flag. Reopening must then make the button clickable
        // again with a fresh total above zero.
        fire(alarmFor(CleaningAlarm.class));
        assertFalse(Paper.book().<CleaningModel>read("CleaningModel").isCleaning());
        open(activity, R.id.menu_cleaning);
        assertTrue(activity.findViewById(R.id.btn_clean).isClickable());
        assertTrue(megabytes(activity, R.id.tv_storage_usage) > 0);
    }

    /**
     * Uses the same hidden-then-shown check as the normal run, but around 6 s instead of 15 s, so
     * a subscription shortens the run.
     */
    @Test
    public void subscribedCleanRunTakesSixSeconds() throws Exception {
        MainActivity activity = startMain();
        subscribe(activity);
        assertTrue(App.isSubscribed());
        open(activity, R.id.menu_cleaning);
        activity.findViewById(R.id.btn_clean).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(5900);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_info).getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_info).getVisibility());
        fire(alarmFor(CleaningAlarm.class));
    }

    /**
     * Values of the wrong type are stored under both keys, and the alarms are called directly with
     * a null intent. Afterwards both keys must hold readable models with their flags false. Paper
     * keys are exact strings, and the cooling key starts in lower case.
     */
    @Test
    public void alarmsReplaceAnUnreadableRecord() {
        Paper.book().write("CleaningModel", "not a model");
        Paper.book().write("coolingModel", 42);
        new CleaningAlarm().onReceive(app(), null);
        new CoolingAlarm().onReceive(app(), null);
        assertFalse(Paper.book().<CleaningModel>read("CleaningModel").isCleaning());
        assertFalse(Paper.book().<CoolingModel>read("coolingModel").isCooling());
    }
}
