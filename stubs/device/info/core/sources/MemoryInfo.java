// Stand-in for the device-info library's MemoryInfo: RAM from ActivityManager, storage from StatFs.
package device.info.core.sources;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryInfo {

    private final Context context;

    public MemoryInfo(Context context) {
        this.context = context;
    }

    public long getTotalRam() {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public long getAvailableRom() {
        return bytes(Environment.getDataDirectory(), true);
    }

    public long getTotalRom() {
        return bytes(Environment.getDataDirectory(), false);
    }

    public long getSdAvailable() {
        return bytes(Environment.getExternalStorageDirectory(), true);
    }

    public long getSdTotal() {
        return bytes(Environment.getExternalStorageDirectory(), false);
    }

    public float bytesToGb(long bytes) {
        return bytes / (1024f * 1024f * 1024f);
    }

    public float bytesToMb(long bytes) {
        return bytes / (1024f * 1024f);
    }

    /** Available or total bytes of the file system holding dir; 0 if it cannot be read. */
    private static long bytes(File dir, boolean available) {
        try {
            StatFs statFs = new StatFs(dir.getPath());
            return available ? statFs.getAvailableBytes() : statFs.getTotalBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
