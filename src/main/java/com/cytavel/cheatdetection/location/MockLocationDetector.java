/*
 * Checks whether a Location came from a mock provider, reporting false on systems before API 18,
 * which lack that flag.
 */
package com.cytavel.cheatdetection.location;

import android.location.Location;
import android.os.Build;

public class MockLocationDetector {
    private static final String TAG = "MockLocationDetector";

    private MockLocationDetector() {

    }

    public static boolean isMock(Location location) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider();
    }
}
