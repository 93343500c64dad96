package com.cytavel.android.component.logger.impl;

import android.util.Log;

/**
 * Logging with levels over android.util.Log. Nothing is printed while logging is off; with detail
 * off, throwables are printed as their message only.
 */
public final class ErrorLogger {

    private static volatile boolean logEnable = true;
    private static volatile boolean detailEnable = true;

    private ErrorLogger() {
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setDetailEnable(boolean enable) {
        detailEnable = enable;
    }

    private static String withCause(String msg, Throwable t) {
        return detailEnable || t == null ? msg : msg + ": " + t;
    }

    private static Throwable detail(Throwable t) {
        return detailEnable ? t : null;
    }

    public static void verbose(String tag, String msg) {
        if (logEnable) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (logEnable) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (logEnable) Log.d(tag, withCause(String.valueOf(msg), t), detail(t));
    }

    public static void info(String tag, String msg) {
        if (logEnable) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (logEnable) Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (logEnable) Log.w(tag, withCause(String.valueOf(msg), t), detail(t));
    }

    public static void error(String tag, String msg) {
        if (logEnable) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        if (logEnable) Log.e(tag, withCause(String.valueOf(msg), t), detail(t));
    }
}
