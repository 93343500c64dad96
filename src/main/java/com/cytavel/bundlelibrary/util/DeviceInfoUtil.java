package com.cytavel.bundlelibrary.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.cytavel.bundlelibrary.R;
import com.cytavel.cheatdetection.CheatDetector;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.SecureRandom;
import java.util.BitSet;
import java.util.List;

public class DeviceInfoUtil {
    public static String getAppCount() {
        return String.valueOf(AppUtils.getAppsInfo().size());
    }

    /**
     * The platform quotes SSIDs that decode as UTF-8, e.g. "\"Home\"" becomes Home. An unquoted
     * SSID, or one of two chars or fewer, gives "Unknown".
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                String ssid = connectionInfo.getSSID();
                if (ssid != null && ssid.length() > 2 && ssid.charAt(0) == '\"' && ssid.charAt(ssid.length() - 1) == '\"') {
                    return ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return "Unknown";
    }

    public static String getBluetoothAddress() {
        BluetoothAdapter instance = BluetoothAdapter.getDefaultAdapter();
        String bluetoothAddress = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Field mServiceField = instance.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);

                Object btManagerService = mServiceField.get(instance);

                if (btManagerService != null) {
                    bluetoothAddress = (String) btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);
                }
            } catch (NoSuchFieldException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        } else {
            bluetoothAddress = instance.getAddress();
        }
        return bluetoothAddress;
    }

    /**
     * A configured network must match on both the unquoted SSID and the network id. "Unknown"
     * comes back when there is no match, no list, or an exception.
     */
    public static String getWifiSecurityType(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                    if (configuredNetworks == null) return "Unknown";

                    for (WifiConfiguration configuredNetwork : configuredNetworks) {
                        String replacedSSID = configuredNetwork.SSID.replace("\"", "");
                        String currentSSID = connectionInfo.getSSID().replace("\"", "");

                        if (currentSSID.equals(replacedSSID) && connectionInfo.getNetworkId() == configuredNetwork.networkId) {
                            BitSet set = configuredNetwork.allowedKeyManagement;

                            // PSK is checked first. IEEE8021X is reported as WPA_EAP, and any
                            // other key set as NONE.
                            if (set.get(WifiConfiguration.KeyMgmt.WPA_PSK)) return WifiConfiguration.KeyMgmt.strings[WifiConfiguration.KeyMgmt.WPA_PSK];
                            if (set.get(WifiConfiguration.KeyMgmt.WPA_EAP) || set.get(WifiConfiguration.KeyMgmt.IEEE8021X)) return WifiConfiguration.KeyMgmt.strings[WifiConfiguration.KeyMgmt.WPA_EAP];

                            return WifiConfiguration.KeyMgmt.strings[WifiConfiguration.KeyMgmt.NONE];
                        }
                    }
                }
            }

            return "Unknown";
        } catch (Exception ignore) {
            return "Unknown";
        }
    }

    public static String getPlaceholder() {
        return "";
    }

    public static String getCountryName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM ISO codes are lowercase, so they are uppercased to match the second field of each
        // "name,code" entry in R.array.countries. Returns the first field, or "" when nothing
        // matches.
        String simCountryISO = telephonyManager.getSimCountryIso().toUpperCase();
        Log.d("ss","CountryID--->>>"+simCountryISO);
        String[] rl = context.getResources().getStringArray(R.array.countries);
        for (String aRl : rl) {
            String[] g = aRl.split(",");
            if (g[1].trim().equals(simCountryISO.trim())) {
                return g[0];
            }
        }
        return "";
    }

    private static final String zeroPrefix = "000000";

    private static final byte[] seedBytes = new byte[16];

    /**
     * The result is a 12-digit random prefix followed by ",<d()>" for each app whose b() is false.
     * The list without the prefix is also stored in prefs when context is non-null. Returns "" on
     * any exception.
     */
    public static String getInstalledAppsFingerprint(Context context) {
        try {
            List<AppUtils.AppInfo> appInfo2List = AppUtils.getAppsInfo();
            StringBuilder builder = new StringBuilder();
            for (AppUtils.AppInfo appInfo2 : appInfo2List) {
                if (!appInfo2.isSystem()) {
                    builder.append(",").append(appInfo2.getPackageName());
                }
            }
            if(context!=null) {
                SharedPrefsHelper.getInstance(context, "sp_finance_app_list")
                        .putString("key_sp_finance_app_list", builder.toString());
            }
            SecureRandom random = new SecureRandom();
            // %06d pads the random number to six digits after the six-zero prefix, so 42 gives
            // "000000000042".
            String intStr = String.format("%s%06d", zeroPrefix, random.nextInt(1000000));

            builder.insert(0, intStr);
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Two or more suspects count as cheating. Any exception yields false.
     */
    public static boolean isCheating() {
        try {

            int suspectCount = CheatDetector.getInstance().getEmulatorDetectInfo().getSuspectCount();
            return suspectCount >= 2;
        } catch (Exception ignore) {}
        return false;
    }

    public static String isRooted() {
        String isRooted = "0";
        try {
            // "1" or "0" as a string, "0" when the check throws.
            isRooted = DeviceUtils.isDeviceRooted() ? "1" : "0";
        }catch (Exception ignore){}
        return isRooted;
    }

    /**
     * Built once and cached in prefs, using g() per app rather than d(). An empty list counts as
     * not cached and is rebuilt on every call.
     */
    public static String getAppVersionList(Context context) {
        SharedPrefsHelper finger = SharedPrefsHelper.getInstance(context, "sp_app_version_list");
        String appInfoList = finger.getString("key_app_version_list_sp", "");
        if (TextUtils.isEmpty(appInfoList)) {
            List<AppUtils.AppInfo> appInfo2List = AppUtils.getAppsInfo();
            StringBuilder builder = new StringBuilder();
            for (AppUtils.AppInfo appInfo2 : appInfo2List) {
                if (!appInfo2.isSystem()) {
                    builder.append(",").append(appInfo2.getVersionName());
                }
            }
            appInfoList = builder.toString();
            finger.putString("key_app_version_list_sp", appInfoList);
        }
        return appInfoList;
    }

    public static String getBatteryLevel(Context context)
    {
        // Below API 21 this is always "0".
        return String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ((BatteryManager) context.getApplicationContext().
                getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : 0);
    }

}
