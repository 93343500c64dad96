package com.cytavel.publicbundle.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Package facts: version name and the channel named in the manifest's meta-data. */
public final class PackageUtil {

    /** Meta-data key that names the distribution channel. */
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private PackageUtil() {
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get(CHANNEL_KEY);
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The channel the package was built for, as named in its manifest. */
    public static String getDefaultChannel(Context context) {
        return getChannel(context);
    }
}
