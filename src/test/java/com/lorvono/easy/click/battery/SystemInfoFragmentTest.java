/*
 * Checks the system information screen against values taken from the same device: OS release, real
 * display size, battery details, core count, ROM space, sensors, CPU load and RAM usage. Rows are
 * read back into a map from title text to value text, so assertions must use the titles exactly as
 * the screen shows them. A gyroscope is registered with the shadow SensorManager before start so
 * that a known sensor row exists.
 */
package com.lorvono.easy.click.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class SystemInfoFragmentTest extends TestSupport {

    /** The one-minute load average that /proc/loadavg gives now. */
    private static String loadAverage() throws Exception {
        // Takes the first space-separated field of the host's /proc/loadavg line, e.g. "0.52" from
        // "0.52 0.58 0.59 1/389 12345".
        return Files.readAllLines(Paths.get("/proc/loadavg")).get(0).split(" ")[0];
    }

    private static int cpuLoad(String load) {
        // Multiplies the load by 100, divides by the core count, rounds and caps at 100. For
        // example, load 1.5 on 4 cores gives 37.5, which rounds to 38.
        return Math.min(100, Math.round(Float.parseFloat(load) * 100 / Runtime.getRuntime().availableProcessors()));
    }

    @Test
    public void showsUsageBarsAndRowsComputedFromTheDevice() throws Exception {
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(gyroscope).setName("Test Gyroscope");
        shadowOf(app().getSystemService(SensorManager.class)).addSensor(gyroscope);
        MainActivity activity = startMain();
        battery(50, 300);
        // The load average can change while the screen opens. One reading is taken before and one
        // after, and the bar may match either.
        String loadBefore = loadAverage();
        open(activity, R.id.menu_system_info);

        Map<String, String> rows = new HashMap<>();
        ViewGroup container = activity.findViewById(R.id.container);
        // Only children that contain a text view count as rows; other children of the container
        // are skipped.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView value = container.getChildAt(i).findViewById(R.id.text);
            if (value != null) {
                rows.put(((TextView) container.getChildAt(i).findViewById(R.id.title)).getText().toString(), value.getText().toString());
            }
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        assertEquals("Android " + Build.VERSION.RELEASE, rows.get("OS Version"));
        assertEquals(metrics.widthPixels + " x " + metrics.heightPixels, rows.get("Display Resolution"));
        // Titles are matched exactly, including the trailing space after "Voltage".
        assertEquals("4123mV", rows.get("Voltage "));
        assertEquals("Li-ion", rows.get("Technology used by battery"));
        assertEquals("Good", rows.get("Battery health"));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), rows.get("Core number"));
        assertTrue(rows.containsKey("IPv4 Address"));
        assertTrue(rows.get("ROM space (Available/Total)").endsWith(" GB"));
        // A sensor row is titled with the sensor's name and has an empty value.
        assertEquals("", rows.get("Test Gyroscope"));

        int cpu = ((ProgressBar) activity.findViewById(R.id.progress_cpu)).getProgress();
        assertTrue(cpu == cpuLoad(loadBefore) || cpu == cpuLoad(loadAverage()));
        assertEquals(cpu + "%", ((TextView) activity.findViewById(R.id.text_info_cpu)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_ram)).getProgress());
    }
}
