// Stands in for the NetEase security SDK's SecruityInfo (device fingerprint, native code).
package com.netease.NetSecKit.interfacejni;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SecruityInfo {

    private final Application application;

    public SecruityInfo(Application application) {
        this.application = application;
    }

    /** A SHA-256 over the Android id and build fields; the short form is its first 16 hex digits. */
    public String getFingerPrint(boolean full) {
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return full ? hex.toString() : hex.substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
