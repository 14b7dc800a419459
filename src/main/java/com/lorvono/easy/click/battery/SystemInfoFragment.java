/*
 * Fills a device information screen: usage bars for CPU, storage and RAM at the top, then titled
 * sections of key/value rows. onViewCreated binds the views, tints the three bars and sets their
 * values with showUsageInfo. It then calls the section builders, whose addTitle and addInfoRow
 * calls append to container, so their call order is the order on screen. Data comes from /proc
 * files, the device.info library sources, Build fields and an OptimizeModel saved in Paper.
 */
package com.lorvono.easy.click.battery;

import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.model.OptimizeModel;

import device.info.core.sources.BatteryInfo;
import device.info.core.sources.DisplayInfo;
import device.info.core.sources.MemoryInfo;
import device.info.core.sources.NetworkInfo;
import device.info.core.sources.OsInfo;
import device.info.core.sources.SdCardChecker;
import device.info.core.sources.SensorInfo;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoFragment extends Fragment {

    /**
     * Receives every title and row; it must be bound in onViewCreated before any show method runs.
     */
    LinearLayout container;

    //counter info and load CPU, StorageRom, RAM

    private static final String PROCESSOR = "Processor";
    /**
     * Keys as stored by readCpuInfo, where spaces in keys become underscores.
     */
    private static final String HARDWARE = "Hardware";
    private static final String MODEL_NAME = "model_name";
    private static final String VENDOR_ID = "vendor_id";
    private static final String CPU_CORE = "Core number";
    private static final String STORAGE_SPACE = "ROM space (Available/Total)";
    private static final String RAM_SPACE = "RAM space";
    private static final String STORAGE_SPACE_SD = "SD card space (Available/Total)";
    ProgressBar cpuProgress;
    ProgressBar ramProgress;
    ProgressBar romProgress;
    TextView cpuText;
    TextView ramText;
    TextView storageText;


    /**
     * Parses /proc/cpuinfo into a map by splitting each line on ':'; the key is trimmed with its
     * spaces turned into underscores, and the value is trimmed. For example "model name : X"
     * becomes model_name mapped to X. Lines without a value are skipped, text after a second ':'
     * is dropped, and a repeated key keeps the last line's value.
     */
    public static Map<String, String> readCpuInfo() throws IOException {
        BufferedReader reader =
                new BufferedReader(new FileReader("/proc/cpuinfo"));

        Map<String, String> cpuInfo = new HashMap<>();
        String line;
        while ((line = reader.readLine()) != null) {
            String[] lineSplit = line.split(":");
            if (lineSplit.length > 1) {
                cpuInfo.put(lineSplit[0].trim().replace(" ", "_"), lineSplit[1].trim());
            }
        }
        reader.close();
        return cpuInfo;
    }


    /**
     * The CPU load in percent: the one-minute load average from /proc/loadavg over the core count,
     * at most 100.
     */
    private int readCpuUsage() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/loadavg"));
        float load = Float.parseFloat(reader.readLine().split(" ")[0]);
        reader.close();
        // Example: a load of 2.0 on 8 cores gives round(25.0) = 25; a load of 12.0 on 8 cores
        // would give 150 and is capped to 100.
        return Math.min(100, Math.round(load * 100 / getCoreCount()));
    }

    private void showBatteryInfo() {
        addTitle("Battery");
        BatteryInfo batteryInfo = new BatteryInfo(getContext());

        addInfoRow("Technology used by battery", batteryInfo.getTechnology());
        addInfoRow("Voltage ", batteryInfo.getVoltage() + "mV");
        // Only health value 0 shows "Having issues"; 1 and every other value show "Good".
        switch (batteryInfo.getHealth()) {
            case 1:
                addInfoRow("Battery health", "Good");
                System.out.println();
                break;
            case 0:
                addInfoRow("Battery health", "Having issues");
                break;
            default:
                addInfoRow("Battery health", "Good");
                break;
        }




    }

    private void showCpuInfo() {
        addTitle("CPU");

        // Starts empty so that, when reading fails, a toast shows the error and the Build
        // fallbacks below are used.
        Map<String, String> cpuinfo = new HashMap<>();
        try {
            cpuinfo = readCpuInfo();
        } catch (IOException e) {
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        if (cpuinfo.containsKey(PROCESSOR)) {
            addInfoRow(PROCESSOR, cpuinfo.get(PROCESSOR));
        } else {
            addInfoRow(PROCESSOR, Build.CPU_ABI);
        }
        if (cpuinfo.containsKey(MODEL_NAME)) {
            addInfoRow("Model name", cpuinfo.get(MODEL_NAME));
        }
        if (cpuinfo.containsKey(HARDWARE)) {
            addInfoRow(HARDWARE, cpuinfo.get(HARDWARE));
        } else {
            addInfoRow(HARDWARE, Build.HARDWARE);
        }

        if (cpuinfo.containsKey(VENDOR_ID)) {
            addInfoRow("Vendor", cpuinfo.get(VENDOR_ID));
        }
        // The core count comes from getCoreCount, not from cpuinfo.
        addInfoRow(CPU_CORE, "" + getCoreCount());

    }


    private void showOsInfo() {
        OsInfo osInfo = new OsInfo(getActivity());
        addTitle(osInfo.getBrand() + " " + osInfo.getModel());
        String android = "Android " + osInfo.getAndroidVersion();
        addInfoRow("OS Version", android);
        addInfoRow("Root state", osInfo.isRooted() ? "Rooted" : "No rooted");
        addInfoRow("Firmware", osInfo.getFirmware());
    }

    private void showDisplayInfo() {
        addTitle("Display");
        DisplayInfo displayInfo = new DisplayInfo(getContext());
        addInfoRow("Display Resolution", displayInfo.getResolution());
        addInfoRow("Screen Density", displayInfo.getDensity());
        float hz = displayInfo.getRefreshRate() / 100000.0f;
        addInfoRow("Refresh Rate", Math.abs(hz) + " HZ");
    }

    private void showStorageInfo() {
        MemoryInfo memoryInfo = new MemoryInfo(getContext());
        SdCardChecker sdCardChecker = new SdCardChecker(getContext());
        addTitle("Storage");
        // Each amount is converted to GB and rounded to a whole number.
        addInfoRow(RAM_SPACE, Math.round(memoryInfo.bytesToGb(memoryInfo.getTotalRam())) + " GB");
        addInfoRow(STORAGE_SPACE, Math.round(memoryInfo.bytesToGb(memoryInfo.getAvailableRom())) + "/" + Math.round(memoryInfo.bytesToGb(memoryInfo.getTotalRom())) + " GB");
        // The SD card row is added only when a card is present.
        if (sdCardChecker.hasSdCard()) {
            addInfoRow(STORAGE_SPACE_SD, (Math.round(memoryInfo.bytesToGb(memoryInfo.getSdAvailable())) + "/" + Math.round(memoryInfo.bytesToGb(memoryInfo.getSdTotal())) + " GB"));
        }
    }

    private void showNetworkInfo() {
        addTitle("Network");
        NetworkInfo networkInfo = new NetworkInfo(getContext());
        addInfoRow("IPv4 Address", networkInfo.getIpv4Address()); //local ip
        addInfoRow("IPv6 Address", networkInfo.getIpv6Address()); //local ip
        addInfoRow("WiFi SSID", networkInfo.getWifiSsid()); //wifi network name
    }

    private void showUsageInfo() {
        // Falls back to a new OptimizeModel(false) when none is saved.
        OptimizeModel optimizeModel = Paper.book().read("OptimizeModel", new OptimizeModel(false));

        // Stays 0 if /proc/loadavg cannot be read.
        int usageCpu = 0;
        try {
            usageCpu = readCpuUsage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cpuProgress.setProgress(usageCpu);
        cpuText.setText(usageCpu + "%");

        MemoryInfo memoryInfo = new MemoryInfo(getContext());
        // Used share of ROM: with 64 GB total and 16 GB free this gives 0.75, so usagerom is 75
        // and the text reads 48/64 GB.
        float usedRomShare = memoryInfo.bytesToGb(memoryInfo.getTotalRom() - memoryInfo.getAvailableRom()) /
                memoryInfo.bytesToGb(memoryInfo.getTotalRom());
        int usagerom = (int) (usedRomShare * 100);
        storageText.setText(Math.round(memoryInfo.bytesToGb(memoryInfo.getTotalRom()) * usagerom / 100) + "/" + (Math.round(memoryInfo.bytesToGb(memoryInfo.getTotalRom()))) + " GB");
        romProgress.setProgress(usagerom);
        // The RAM bar shows the distance of the saved percentage from 100; a saved value of 30
        // gives 70, and the text shows 70 percent of total RAM in MB over the total.
        ramProgress.setProgress(Math.abs(optimizeModel.getUserRAMpercet() - 100));
        ramText.setText(Math.round(Math.abs(optimizeModel.getUserRAMpercet() - 100) * memoryInfo.bytesToMb(memoryInfo.getTotalRam()) / 100) + "/" + Math.round(memoryInfo.bytesToMb(memoryInfo.getTotalRam())) + " MB");

    }

    private void showSensorInfo() {
        addTitle("Sensors");
        SensorInfo sensorInfo = new SensorInfo(getContext());
        List<Sensor> sensors = sensorInfo.getSensors();
        // A sensor gets one row per matching word, so a name containing two of these words gets
        // two rows.
        for (Sensor sensor : sensors) {

            if (sensor.getName().contains("Gyroscope")) {
                addInfoRow(sensor.getName(), sensor.getVendor());
            }
            if (sensor.getName().contains("Thermometer")) {
                addInfoRow(sensor.getName(), sensor.getVendor());
            }
            if (sensor.getName().contains("Step Counter")) {
                addInfoRow(sensor.getName(), sensor.getVendor());
            }
            if (sensor.getName().contains("Orientation")) {
                addInfoRow(sensor.getName(), sensor.getVendor());
            }
            if (sensor.getName().contains("Accelerometer")) {
                addInfoRow(sensor.getName(), sensor.getVendor());
            }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_info, container, false);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Processors available to the runtime; used for the core row and as the divisor in
     * readCpuUsage.
     */
    public int getCoreCount() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.availableProcessors();
    }


    /**
     * Appends a section heading row to container.
     */
    private void addTitle(String title) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_title_info, null, false);
        TextView titleTextView = row.findViewById(R.id.title);
        titleTextView.setText(title);
        container.addView(row);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity app = (AppCompatActivity) getActivity();
        app.getSupportActionBar().setTitle(getResources().getString(R.string.title_fragment_info));
        container = view.findViewById(R.id.container);

        cpuProgress = view.findViewById(R.id.progress_cpu);
        ramProgress = view.findViewById(R.id.progress_ram);
        romProgress = view.findViewById(R.id.progress_rom);
        cpuText = view.findViewById(R.id.text_info_cpu);
        ramText = view.findViewById(R.id.text_info_ram);
        storageText = view.findViewById(R.id.text_info_storage);

        // Tints the progress drawables of all three bars with the same colour.
        if (getContext() != null) {
            if (getContext().getResources() != null) {
                cpuProgress.getProgressDrawable().setColorFilter(getContext().getResources().getColor(R.color.foreground_progress_end_blue), android.graphics.PorterDuff.Mode.SRC_IN);
                ramProgress.getProgressDrawable().setColorFilter(getContext().getResources().getColor(R.color.foreground_progress_end_blue), android.graphics.PorterDuff.Mode.SRC_IN);
                romProgress.getProgressDrawable().setColorFilter(getContext().getResources().getColor(R.color.foreground_progress_end_blue), android.graphics.PorterDuff.Mode.SRC_IN);

            }
        }

        // The order of these calls is the order of the sections on screen.
        showUsageInfo();
        showOsInfo();
        showStorageInfo();
        showCpuInfo();
        showDisplayInfo();
        showBatteryInfo();
        showNetworkInfo();
        showSensorInfo();
    }


    /**
     * Appends a row with a key and its value to container.
     */
    private void addInfoRow(String key, String value) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_text_info, null, false);
        TextView keyTextView = row.findViewById(R.id.title);
        keyTextView.setText(key);
        TextView valueTextView = row.findViewById(R.id.text);
        valueTextView.setText(value);
        container.addView(row);
    }


}
