package com.cytavel.networking.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App version as the networking layer reports it.
 */
public class AppInfoUtil {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version name up to its first '-', e.g. "5.2.0" for "5.2.0-beta1".
     */
    public static String getSplitBarVersionName(Context context) {
        String name = getVersionName(context);
        int bar = name.indexOf('-');
        return bar < 0 ? name : name.substring(0, bar);
    }
}
