package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.devicefingerprint.FingerprintProvider;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;

public class FingerprintUtil {

    private static String cachedFingerprintHash;

    /**
     * 获取存储的指纹哈希值
     */
    public static String getFingerprintHash(Context context) {
        // Only a non-empty hash stays in memory. An empty or missing stored value is read from
        // prefs again on the next call.
        if (!TextUtils.isEmpty(cachedFingerprintHash)) {
            return cachedFingerprintHash;
        }
        cachedFingerprintHash = SharedPrefsHelper.getInstance(context, "network_prefs")
                .getString("com.cytavel.networking:fingerprint_hash");
        return cachedFingerprintHash;
    }

    /**
     * 获取设备指纹
     */
    public static String getDeviceFingerprint(Context context) {
        return FingerprintProvider.getFingerprint(context).getFingerprint();
    }
}
