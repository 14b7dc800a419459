// Stand-in for the device-info library's BatteryInfo: reads the sticky battery-changed broadcast.
package device.info.core.sources;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {

    private final Intent battery;

    public BatteryInfo(Context context) {
        battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public String getTechnology() {
        String technology = battery == null ? null : battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        return technology == null ? "Unavailable" : technology;
    }

    /** Voltage in mV, or 0 when unknown. */
    public int getVoltage() {
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    /** 1 when the battery health is good, 0 otherwise. */
    public int getHealth() {
        int health = battery == null
                ? BatteryManager.BATTERY_HEALTH_UNKNOWN
                : battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        return health == BatteryManager.BATTERY_HEALTH_GOOD ? 1 : 0;
    }
}
