// Stand-in for the Volcengine (BytedCert) face SDK's event log: events go to logcat.
package com.bytedance.labcv.bytedcertsdk.utils;

import android.util.Log;

import java.util.Map;

public class EventLogUtils {
    public static void onEvent(String event, Map<String, String> params) {
        Log.i("BytedCert", event + " " + params);
    }
}
