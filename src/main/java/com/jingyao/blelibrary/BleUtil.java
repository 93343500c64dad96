package com.jingyao.blelibrary;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Bluetooth LE helpers of the lock library.
 */
public final class BleUtil {

    private BleUtil() {
    }

    /** Whether the device has Bluetooth LE; false without a context. */
    public static boolean hasBLESupport(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
