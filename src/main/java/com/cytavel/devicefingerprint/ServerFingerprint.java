package com.cytavel.devicefingerprint;

import android.text.TextUtils;

/**
 * Token the server issued for this device's fingerprint, with its expiry in epoch milliseconds.
 */
public class ServerFingerprint {

    private static String token;
    private static long expiresAt;

    public static synchronized void setToken(String newToken, long expiresAtMillis) {
        token = newToken;
        expiresAt = expiresAtMillis;
    }

    public static synchronized String getToken() {
        return token;
    }

    public static synchronized boolean hasValidToken() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
    }
}
