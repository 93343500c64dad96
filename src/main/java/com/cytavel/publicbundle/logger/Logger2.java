package com.cytavel.publicbundle.logger;

import android.util.Log;

/**
 * Static logging facade over android.util.Log. A message with no tag is logged under the default tag.
 * Nothing is printed while logging is disabled.
 */
public final class Logger2 {

    private static final String DEFAULT_TAG = "CytaVel";

    private static volatile boolean enabled = true;

    private Logger2() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable e) {
        if (enabled) Log.e(tag, String.valueOf(e == null ? null : e.getMessage()), e);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (enabled) Log.e(tag, String.valueOf(msg), e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }
}
