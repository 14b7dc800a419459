/*
 * Tests the app manager screen against packages installed on the Robolectric package manager. It
 * covers which apps are listed, ticking and uninstalling them, the error when none is ticked, and
 * the request for usage access. It also tests the helpers ItemDiffCallback and
 * PackageAdapter.formatSize. The list loads in the background, so every test that opens the screen
 * waits in awaitList before reading views.
 */
package com.lorvono.easy.click.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.adapter.PackageAdapter;
import com.lorvono.easy.click.adapter.ScanItem;
import com.lorvono.easy.click.utils.ItemDiffCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppManagerFragmentTest extends TestSupport {

    /**
     * Set by openWithApps; JUnit makes a new test object for each test, so it never carries over.
     */
    private MainActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the list that loads in the background. */
    private void awaitList() throws InterruptedException {
        // Runs up to 250 rounds of 20 ms real sleep plus 20 ms of looper time, about 5 s. The
        // sleep lets the background load run, and idle delivers what it posts to the main thread.
        // If the progress bar never hides, the loop just ends and the assertions that follow fail.
        for (int i = 0; i < 250 && activity.findViewById(R.id.progressBar).getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(100);
    }

    private void openWithApps() throws InterruptedException {
        // Installs four user apps and one system app; the assertions expect only com.user.notes
        // and org.user.maps to be listed.
        installApp("com.android.chrome", false);
        installApp("com.example.demo", false);
        installApp("com.vendor.system", true);
        installApp("com.user.notes", false);
        installApp("org.user.maps", false);
        activity = startMain();
        open(activity, R.id.menu_app_manager);
        awaitList();
    }

    @Test
    public void listsOnlyTheUsersAppsAndUninstallsTheTickedOnes() throws Exception {
        openWithApps();
        // Compares literal English text, so this depends on the default locale.
        assertEquals("Apps count: 2", text(R.id.packageCount));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View first = list.getChildAt(0);
        assertEquals("com.user.notes", ((TextView) first.findViewById(R.id.packageName)).getText().toString());
        assertEquals("1.0", ((TextView) first.findViewById(R.id.packageDate)).getText().toString());
        // The same text that formatSize(0) gives.
        assertEquals("0", ((TextView) first.findViewById(R.id.packageSize)).getText().toString());

        ((CheckBox) first.findViewById(R.id.packageCheckBox)).setChecked(true);
        assertEquals("1", text(R.id.selectedPackageCount));
        activity.findViewById(R.id.btn_apps_optimiz).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.user.notes", uninstall.getDataString());
        // Only one row is ticked, so only one uninstall intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Deleting the package and then returning RESULT_OK for the uninstall request plays the
        // system uninstaller finishing; the fragment then loads the list again.
        shadowOf(app().getPackageManager()).deletePackage("com.user.notes");
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        awaitList();
        assertEquals("Apps count: 1", text(R.id.packageCount));
    }

    @Test
    public void selectAllTicksEveryRowAndNoneTickedShowsTheError() throws Exception {
        openWithApps();
        activity.findViewById(R.id.btn_apps_optimiz).performClick();
        // With nothing ticked, the button shows this dialog and starts no intent.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.apps_delete_error), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        error.dismiss();

        ((CheckBox) activity.findViewById(R.id.packageCheckBox)).setChecked(true);
        idle(100);
        // The box ticked above is the first packageCheckBox found in the window; ticking it is
        // expected to select both listed apps.
        assertEquals("2", text(R.id.selectedPackageCount));
        activity.findViewById(R.id.btn_apps_optimiz).performClick();
        // A set, because the order in which the two intents start is not part of the check.
        Set<String> uninstalled = new HashSet<>();
        uninstalled.add(shadowOf(activity).getNextStartedActivity().getDataString());
        uninstalled.add(shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(new HashSet<>(Arrays.asList("package:com.user.notes", "package:org.user.maps")), uninstalled);
    }

    @Test
    public void withoutUsageAccessTheListLoadsAndAccessIsAskedFor() throws Exception {
        // MODE_IGNORED denies this app usage access.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_IGNORED);
        openWithApps();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Apps count: 2", text(R.id.packageCount));
    }

    @Test
    public void rowsDifferWhenSizeOrSelectionChanges() {
        ScanItem before = new ScanItem();
        before.setPath("com.user.notes");
        before.setDate("1.0");
        ScanItem resized = new ScanItem();
        resized.setPath("com.user.notes");
        resized.setDate("1.0");
        resized.setSize(2048);
        ScanItem ticked = new ScanItem();
        ticked.setPath("com.user.notes");
        ticked.setDate("1.0");
        ticked.setSelected(true);
        ItemDiffCallback diff = new ItemDiffCallback();
        diff.setOldItems(Collections.singletonList(before));
        diff.setNewItems(Arrays.asList(resized, ticked));
        // The same path counts as the same item, but a changed size or a ticked box makes the
        // contents differ, so the row gets rebound.
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areContentsTheSame(0, 0));
        assertFalse(diff.areContentsTheSame(0, 1));
    }

    @Test
    public void formatSizeUsesBinaryUnitsWithOneDecimal() {
        assertEquals("0", PackageAdapter.formatSize(0));
        assertEquals("0", PackageAdapter.formatSize(-5));
        // Below 1024 bytes the count is shown in bytes with a grouping separator. 1536 / 1024 =
        // 1.5 KB, 2469606195 / 1024³ ≈ 2.3 GB, and 5 << 40 is 5 × 2⁴⁰, in the TB range. Zero and
        // negative sizes print as "0".
        assertEquals("1,023 B", PackageAdapter.formatSize(1023));
        assertEquals("1 KB", PackageAdapter.formatSize(1024));
        assertEquals("1.5 KB", PackageAdapter.formatSize(1536));
        assertEquals("2.3 GB", PackageAdapter.formatSize(2469606195L));
        assertTrue(PackageAdapter.formatSize(5L << 40).endsWith(" TB"));
    }
}
