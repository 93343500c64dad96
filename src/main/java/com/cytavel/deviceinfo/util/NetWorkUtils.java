package com.cytavel.deviceinfo.util;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

/** Device facts sent with network requests. */
public final class NetWorkUtils {

    private NetWorkUtils() {
    }

    /** The device's ANDROID_ID, or "" when it cannot be read. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        try {
            String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
