package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.PackageUtil;
import com.meituan.android.walle.WalleChannelReader;

/**
 * setUserAgentOverride(String, boolean)方法设置新的UA
 * 如果需要获取UA可以调用getUserAgentOverride()方法获取
 *
 */

public class AppInfoUtil {

    private static String userAgentOverride;
    private static String versionName;

    /**
     * Compares dot-separated numeric segments and returns 1, 0 or -1. Trailing zero segments are
     * ignored, so "1.2" equals "1.2.0", and "1.10" is greater than "1.9". A non-numeric segment
     * throws NumberFormatException.
     */
    public static int compareVersion(String ver1, String ver2) {
        if (ver1.equals(ver2)) {
            return 0;
        }
        String[] versionArr1 = ver1.split("\\.");
        String[] versionArr2 = ver2.split("\\.");
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        int index = 0;
        for (; index < minLen; index++) {
            diff = Integer.parseInt(versionArr1[index]) - Integer.parseInt(versionArr2[index]);
            if (diff != 0) {
                break;
            }
        }
        // diff is only 0 here if every shared segment matched. Extra segments then decide, and
        // only a non-zero one counts.
        if (diff == 0) {
            for (int i = index; i < versionArr1.length; i++) {
                if (Integer.parseInt(versionArr1[i]) > 0) return 1;
            }

            for (int i = index; i < versionArr2.length; i++) {
                if (Integer.parseInt(versionArr2[i]) > 0) return -1;
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }

    }

    public static String getUserAgentOverride() {
        return userAgentOverride;
    }

    /**
     * Falls back to PackageUtil when g.a gives an empty value.
     */
    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = PackageUtil.getChannel(context);
        }
        return channel;
    }

    public static boolean setUserAgentOverride(String userAgent) {
        return setUserAgentOverride(userAgent, false);
    }

    public static boolean setUserAgentOverride(String userAgent, boolean replace) {
        // Without replace, the first non-empty override wins. false means the call was ignored.
        if (!TextUtils.isEmpty(userAgentOverride) && !replace) return false;
        userAgentOverride = userAgent;
        return true;

    }

    public static String getUserAgent(Context context) {
        String override = getUserAgentOverride();
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        return "; app=easybike; version=" + getVersionName(context);
    }

    /**
     * Environment suffixes are stripped, e.g. "5.1.0_dev" becomes "5.1.0". Only a non-empty result
     * short-circuits later calls, so an empty name is looked up again each time.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        String versionName = PackageUtil.getVersionName(context);
        if (!TextUtils.isEmpty(versionName)) {
            versionName = versionName.replace("_dev", "").replace("_uat", "").replace("_vuat", "").replace("_fat", "");
        }
        AppInfoUtil.versionName = versionName;
        return versionName;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager packagemanger = context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packagemanger.getPackageInfo(context.getPackageName(), 0);
            int labelRid = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRid);
            appName = CollectionUtils2.format(appName);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appName;
    }

}
