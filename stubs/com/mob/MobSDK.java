// Stand-in for the MobTech SDK core (com.mob.MobSDK), which no registry serves: it keeps the app key
// and secret it is set up with and the privacy grant; nothing is sent anywhere.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static String appKey;
    private static String appSecret;
    private static boolean policyGranted;

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext();
        MobSDK.appKey = appKey;
        MobSDK.appSecret = appSecret;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
