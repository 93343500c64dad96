package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The device's Wi-Fi MAC address as the system hands it to the app ("02:00:00:00:00:00" where the
 * system hides it, and that too when Wi-Fi cannot be asked).
 */
public final class MacAddressUtils {

    public static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private MacAddressUtils() {
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? HIDDEN_MAC : mac;
        } catch (Exception e) {
            return HIDDEN_MAC;
        }
    }
}
