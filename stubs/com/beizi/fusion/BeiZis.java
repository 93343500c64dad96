// Stand-in for the Beizi Fusion ad SDK's set-up (com.beizi.fusion). Keeps the app id and the
// personalized-ads switch it is given; there is no ad network here to send them to.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static String appId;
    private static boolean supportPersonalized = true;

    public static void init(Context context, String appId) {
        BeiZis.appId = appId;
    }

    public static void setSupportPersonalized(boolean support) {
        supportPersonalized = support;
    }

    public static boolean isSupportPersonalized() {
        return supportPersonalized;
    }
}
