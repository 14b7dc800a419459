// Stand-in for the device-info library's SdCardChecker: is removable external storage mounted.
package device.info.core.sources;

import android.content.Context;
import android.os.Environment;

public class SdCardChecker {

    public SdCardChecker(Context context) {
    }

    public boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable();
    }
}
