package com.cytavel.apm.matrix;

import android.content.Context;
import android.util.Log;

import com.cytavel.configcenterclient.ConfigCenterManager;

/**
 * The app's performance monitoring: page load times and battery samples, reported once the
 * Umeng APM SDK is up. Its switches come from the config center's "apm" namespace.
 */
public final class HuskyAPM {

    private static volatile ApmConfig sConfig;
    private static volatile boolean sUmengReady;
    private static String sEnv;

    private HuskyAPM() {
    }

    public static void init(Context context, String env) {
        sEnv = env;
        ConfigCenterManager.Namespace apm = ConfigCenterManager.getInstance().getConfig("apm");
        sConfig = new ApmConfig(apm.getBoolean("enable_battery", false));
    }

    /** Null until init has run. */
    public static ApmConfig getApmConfig() {
        return sConfig;
    }

    public static void onUmengApmReady() {
        sUmengReady = true;
    }

    /** Whether APM data can be sent: set up and the Umeng APM SDK ready. */
    public static boolean isApmAvailable() {
        return sConfig != null && sUmengReady;
    }

    /** Writes a custom APM event with its parameters; nothing is written before APM is available. */
    public static void saveCustomLog(String event, java.util.Map<String, String> params) {
        if (isApmAvailable()) {
            Log.i("HuskyAPM", event + " " + params);
        }
    }

    /** The same, with the event named by the params' "eventId" entry. */
    public static void saveCustomLog(java.util.Map<String, String> params) {
        saveCustomLog(params.get("eventId"), params);
    }

    public static String getEnv() {
        return sEnv;
    }

    private static final java.util.Map<String, Long> sPageLoadStarts = new java.util.concurrent.ConcurrentHashMap<>();

    /** Marks when the page began loading; pageLoadFinishTime reports the time since. */
    public static void pageLoadStartTime(Object page) {
        sPageLoadStarts.put(page.getClass().getName(), android.os.SystemClock.elapsedRealtime());
    }

    /** Reports the page's load time once, as a "page_load" event; nothing without a start mark. */
    public static void pageLoadFinishTime(Object page) {
        Long start = sPageLoadStarts.remove(page.getClass().getName());
        if (start == null) {
            return;
        }
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("page", page.getClass().getName());
        params.put("cost", String.valueOf(android.os.SystemClock.elapsedRealtime() - start));
        saveCustomLog("page_load", params);
    }
}
