package com.cytavel.userbundle.business.autonym.tracking;

import android.text.TextUtils;

import com.cytavel.hiubt.UbtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks a certification flow that a caller started under its callback key: the screens mark the
 * key when the flow starts and drop it when they close, and each result is tracked with the key,
 * its status (0 passed, 2 failed) and the certification type (1 by id card or Alipay, 2 by photos)
 * and how long the flow had run. A flow without a key is not tracked.
 */
public final class AutonymTrackingHelper {

    static final String EVENT_RESULT = "usr_certification_result";

    private static final Map<String, Long> STARTED = new HashMap<>();

    private AutonymTrackingHelper() {
    }

    public static synchronized void trackStart(String callbackKey) {
        if (!TextUtils.isEmpty(callbackKey) && !STARTED.containsKey(callbackKey)) {
            STARTED.put(callbackKey, System.currentTimeMillis());
        }
    }

    public static void keepCallback(String callbackKey) {
        trackStart(callbackKey);
    }

    public static void onAutonymStarted(String callbackKey) {
        trackStart(callbackKey);
    }

    public static synchronized void trackEnd(String callbackKey) {
        if (callbackKey != null) {
            STARTED.remove(callbackKey);
        }
    }

    public static void removeCallback(String callbackKey) {
        trackEnd(callbackKey);
    }

    public static void clear(String callbackKey) {
        trackEnd(callbackKey);
    }

    public static synchronized void trackResult(String callbackKey, int status, int certType) {
        if (TextUtils.isEmpty(callbackKey)) {
            return;
        }
        Long start = STARTED.get(callbackKey);
        Map<String, String> info = new HashMap<>();
        info.put("callbackKey", callbackKey);
        info.put("status", String.valueOf(status));
        info.put("certType", String.valueOf(certType));
        info.put("duration", start == null ? "0" : String.valueOf(System.currentTimeMillis() - start));
        UbtTracker.getInstance().trackEvent(EVENT_RESULT, "usr", info);
    }

    public static void notifyResult(String callbackKey, int status, int certType) {
        trackResult(callbackKey, status, certType);
    }

    public static void track(String callbackKey, int status, int certType) {
        trackResult(callbackKey, status, certType);
    }
}
