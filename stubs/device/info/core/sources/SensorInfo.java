// Stand-in for the device-info library's SensorInfo: the device's sensors from SensorManager.
package device.info.core.sources;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class SensorInfo {

    private final Context context;

    public SensorInfo(Context context) {
        this.context = context;
    }

    public List<Sensor> getSensors() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return new ArrayList<>();
        }
        return sensorManager.getSensorList(Sensor.TYPE_ALL);
    }
}
