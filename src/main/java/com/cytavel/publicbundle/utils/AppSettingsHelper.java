package com.cytavel.publicbundle.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 应用启动相关工具
 */
public final class AppSettingsHelper {

    private AppSettingsHelper() {
    }

    /** The device's Bluetooth adapter; null without a context or without Bluetooth. */
    public static android.bluetooth.BluetoothAdapter getBluetoothAdapter(Context context) {
        if (context == null) {
            return null;
        }
        android.bluetooth.BluetoothManager manager = (android.bluetooth.BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Whether the device's location service is on (GPS or network provider): electric vehicles
     * are parked and billed by location, so their orders need it.
     */
    public static boolean isServiceAvailable(Context context) {
        android.location.LocationManager manager = context == null ? null
                : (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null
                && (manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the launcher activity of packageName with the given extras; false when it has none.
     */
    /** Whether this is the app's main process (the one named after the package). */
    /** Whether the activity of this class name is on top of the app's current task. */
    @SuppressWarnings("deprecation")
    public static boolean isActivityTop(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        java.util.List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().equals(className);
    }

    public static boolean isMainProcess(Context context) {
        return com.cytavel.atlas.utils.ProcessUtils.isMainProcess(context);
    }

    /** Whether the app with this package is installed here. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean launchApp(Context context, String packageName, Bundle extras) {
        if (context == null || packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    /**
     * Class name of this app's launcher activity, or null when there is none.
     */
    public static String getMainActivityName(Context context, boolean currentPackage) {
        if (context == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }

    /** Opens this app's page in the system settings, where its permissions are granted. */
    public static void openSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the dialer with the number filled in; the user places the call. */
    public static void callPhone(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + tel));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The device IMEI, or "" where the system withholds it. */
    public static String getImei(Context context) {
        return com.cytavel.deviceinfo.PrivacyMeta.getImei(context);
    }

    /** The SIM's subscriber id (IMSI), or "" where the system withholds it. */
    public static String getSubscriberId(Context context) {
        return com.cytavel.deviceinfo.PrivacyMeta.getSubscriberId(context);
    }

    /** Puts the text on the clipboard; false when there is no text or no clipboard. */
    public static boolean copyText(Context context, String text) {
        if (context == null || text == null || text.isEmpty()) {
            return false;
        }
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("coupon", text));
        return true;
    }
}
