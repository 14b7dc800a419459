// Stand-in for the device-info library's NetworkInfo: local IP addresses and the Wi-Fi SSID.
package device.info.core.sources;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class NetworkInfo {

    private static final String UNAVAILABLE = "Unavailable";

    private final Context context;

    public NetworkInfo(Context context) {
        this.context = context;
    }

    public String getIpv4Address() {
        return firstAddress(Inet4Address.class);
    }

    public String getIpv6Address() {
        return firstAddress(Inet6Address.class);
    }

    public String getWifiSsid() {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            return ssid == null || ssid.isEmpty() ? UNAVAILABLE : ssid;
        } catch (RuntimeException e) {
            return UNAVAILABLE;
        }
    }

    /** The first non-loopback address of the given family on this device, or "Unavailable". */
    private static String firstAddress(Class<? extends InetAddress> family) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return UNAVAILABLE;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && family.isInstance(address)) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // fall through
        }
        return UNAVAILABLE;
    }
}
