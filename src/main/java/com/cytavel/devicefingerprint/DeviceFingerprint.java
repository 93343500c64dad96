package com.cytavel.devicefingerprint;

import android.content.Context;

import com.cytavel.devicefingerprint.entity.Fingerprint;

/**
 * App-facing fingerprint entry: the fingerprint comes from FingerprintProvider; setEnabled
 * switches FingerprintManager, which makes the networking layer use the updating secret flow.
 */
public class DeviceFingerprint {

    public static Fingerprint getFingerprint(Context context) {
        return FingerprintProvider.getFingerprint(context);
    }

    public static void setEnabled(boolean enabled) {
        FingerprintManager.getInstance().setEnabled(enabled);
    }
}
