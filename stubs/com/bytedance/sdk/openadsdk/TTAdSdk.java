// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served): a plain SDK that
// starts without a network and serves no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private static volatile TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sConfig = config;
        if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static boolean isInitSuccess() {
        return sConfig != null;
    }
}
