/*
 * Finds the saved Wi-Fi configuration for the network the phone is connected to by comparing
 * network ids, and gives its SSID with the surrounding double quotes removed.
 */
package cn.dranoro.yuanyu.module.gateway.tool.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiAdmin {

    /**
     * The saved configuration of the network the phone is on now, or null.
     */
    public static WifiConfiguration getWifiConfiguration(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        // A null connection or a null list gives null, as does a network id that matches no saved
        // entry.
        if (info == null || configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            if (config.networkId == info.getNetworkId()) {
                return config;
            }
        }
        return null;
    }

    /**
     * The SSID without the quotes Android keeps around it.
     */
    public static String getWifiName(WifiConfiguration config) {
        String ssid = config.SSID;
        // The length check stops a lone quote from being cut: "\"" comes back as it is, while
        // "\"Home\"" gives Home and "\"\"" gives an empty name.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
