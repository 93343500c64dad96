// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): makes the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
