// Stand-in for the device-info library's OsInfo: values from android.os.Build and a root check.
package device.info.core.sources;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class OsInfo {

    private static final String[] BIN_DIRS = {"/system/bin", "/system/xbin", "/sbin", "/vendor/bin"};

    public OsInfo(Context context) {
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** True when an "su" binary is in one of the usual bin folders or the build is test-signed. */
    public boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String dir : BIN_DIRS) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public String getFirmware() {
        return Build.DISPLAY;
    }
}
