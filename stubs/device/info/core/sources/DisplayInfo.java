// Stand-in for the device-info library's DisplayInfo: reads the default display.
package device.info.core.sources;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayInfo {

    private final Display display;
    private final DisplayMetrics metrics = new DisplayMetrics();

    public DisplayInfo(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager == null ? null : windowManager.getDefaultDisplay();
        if (display != null) {
            display.getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
    }

    /** "width x height" in pixels. */
    public String getResolution() {
        return metrics.widthPixels + " x " + metrics.heightPixels;
    }

    public String getDensity() {
        return metrics.densityDpi + " dpi";
    }

    /** Refresh rate in Hz multiplied by 100000 (the caller divides by 100000). */
    public float getRefreshRate() {
        return display == null ? 0f : display.getRefreshRate() * 100000f;
    }
}
