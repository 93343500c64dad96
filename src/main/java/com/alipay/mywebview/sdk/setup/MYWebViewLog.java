/*
 * A static logging facade that forwards each level to an installed Proxy, or to android.util.Log
 * when none is set. Every two-argument method passes a null throwable to its three-argument form.
 * That form hands the call to the proxy unchanged, or for the platform log picks the overload with
 * or without a throwable. setProxy swaps the target for all later calls in the process.
 */
package com.alipay.mywebview.sdk.setup;

import android.util.Log;

public class MYWebViewLog {
    /**
     * A null value sends output to android.util.Log; it is protected, so same-package code and
     * subclasses can also read or replace it.
     */
    protected static Proxy sProxy;

    public static void d(String tag, String text) {
        d(tag, text, null);
    }

    public static void d(String tag, String text, Throwable throwable) {
        // Once a proxy is set, it receives every call, including a null throwable, and the
        // platform log is not used.
        if (sProxy != null) {
            sProxy.d(tag, text, throwable);
        } else if (throwable != null) {
            Log.d(tag, text, throwable);
        } else {
            Log.d(tag, text);
        }
    }

    public static void e(String tag, String text) {
        e(tag, text, null);
    }

    public static void e(String tag, String text, Throwable throwable) {
        if (sProxy != null) {
            sProxy.e(tag, text, throwable);
        } else if (throwable != null) {
            Log.e(tag, text, throwable);
        } else {
            Log.e(tag, text);
        }
    }

    public static void i(String tag, String text) {
        i(tag, text, null);
    }

    public static void i(String tag, String text, Throwable throwable) {
        if (sProxy != null) {
            sProxy.i(tag, text, throwable);
        } else if (throwable != null) {
            Log.i(tag, text, throwable);
        } else {
            Log.i(tag, text);
        }
    }

    /**
     * Passing null restores the android.util.Log fallback.
     */
    public static void setProxy(Proxy APLogProxy) {
        sProxy = APLogProxy;
    }

    public static void v(String tag, String text) {
        v(tag, text, null);
    }

    public static void v(String tag, String text, Throwable throwable) {
        if (sProxy != null) {
            sProxy.v(tag, text, throwable);
        } else if (throwable != null) {
            Log.v(tag, text, throwable);
        } else {
            Log.v(tag, text);
        }
    }

    public static void w(String tag, String text) {
        w(tag, text, null);
    }

    public static void w(String tag, String text, Throwable throwable) {
        if (sProxy != null) {
            sProxy.w(tag, text, throwable);
        } else if (throwable != null) {
            Log.w(tag, text, throwable);
        } else {
            Log.w(tag, text);
        }
    }

    /**
     * wtf has no two-argument form; callers pass null to log without a throwable.
     */
    public static void wtf(String tag, String text, Throwable throwable) {
        if (sProxy != null) {
            sProxy.wtf(tag, text, throwable);
        } else if (throwable != null) {
            Log.wtf(tag, text, throwable);
        } else {
            Log.wtf(tag, text);
        }
    }

    public interface Proxy {
        boolean isLoggable(String tag, int level);

        void v(String tag, String text, Throwable throwable);

        void d(String tag, String text, Throwable throwable);

        void i(String tag, String text, Throwable throwable);

        void w(String tag, String text, Throwable throwable);

        void e(String tag, String text, Throwable throwable);

        void wtf(String tag, String text, Throwable throwable);
    }
}
