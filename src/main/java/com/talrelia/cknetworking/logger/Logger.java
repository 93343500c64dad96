/*
 * Forwards each logging call to ErrorLogger at the matching level (debug, error, info, verbose,
 * warn). The overloads without a tag use the fixed default tag, and the others pass the caller's
 * tag and an optional Throwable through. setLogEnable and setDetailEnable pass straight through to
 * ErrorLogger, while setWriteToFile does not call it.
 */
package com.talrelia.cknetworking.logger;

import com.cytavel.android.component.logger.core.ErrorLogger;

/**
 * 日志工具
 */

@Deprecated
public final class Logger {
    /**
     * Default tag for every overload that takes only a message, or a message and a Throwable.
     */
    private static final String TAG = "easybike";

    /**
     * A private constructor, so code outside the class cannot create an instance and only the
     * static methods are used.
     */
    private Logger() {
    }

    public static void d(String msg) {
        ErrorLogger.debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        ErrorLogger.debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        ErrorLogger.debug(tag, msg, t);
    }

    public static void e(String msg) {
        ErrorLogger.error(TAG, msg);
    }

    public static void e(String tag, String msg) {
        ErrorLogger.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        ErrorLogger.error(tag, msg, t);
    }

    /**
     * The tag is left out here, so the message goes under TAG rather than being read as the tag.
     */
    public static void e(String msg, Throwable t) {
        ErrorLogger.error(TAG, msg, t);
    }

    public static void i(String msg) {
        ErrorLogger.info(TAG, msg);
    }

    public static void i(String tag, String msg) {
        ErrorLogger.info(tag, msg);
    }

    public static void setDetailEnable(boolean detailEnable) {
        ErrorLogger.setDetailEnable(detailEnable);
    }

    public static void setLogEnable(boolean logEnable) {
        ErrorLogger.setLogEnable(logEnable);
    }

    public static void setWriteToFile(boolean enable) {

    }

    public static void v(String msg) {
        ErrorLogger.verbose(TAG, msg);
    }

    public static void v(String tag, String msg) {
        ErrorLogger.verbose(tag, msg);
    }

    public static void w(String msg) {
        ErrorLogger.warn(TAG, msg);
    }

    public static void w(String tag, String msg) {
        ErrorLogger.warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        ErrorLogger.warn(tag, msg, t);
    }

    public static void w(String msg, Throwable t) {
        ErrorLogger.warn(TAG, msg, t);
    }
}
