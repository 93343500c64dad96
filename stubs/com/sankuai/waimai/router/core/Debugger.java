// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.core;

import android.util.Log;

public class Debugger {
    public interface Logger {
        void d(String msg, Object... args);
        void i(String msg, Object... args);
        void w(String msg, Object... args);
        void e(String msg, Object... args);
        void fatal(Throwable t);
    }

    private static boolean sEnableLog = false;
    private static boolean sEnableDebug = false;
    private static Logger sLogger;

    public static void setLogger(Logger logger) { sLogger = logger; }
    public static void setEnableLog(boolean enable) { sEnableLog = enable; }
    public static void setEnableDebug(boolean enable) { sEnableDebug = enable; }
    public static boolean isEnableLog() { return sEnableLog; }
    public static boolean isEnableDebug() { return sEnableDebug; }

    public static void i(String msg, Object... args) {
        if (sLogger != null) sLogger.i(msg, args); else if (sEnableLog) Log.i("WMRouter", String.format(msg, args));
    }

    public static void w(String msg, Object... args) {
        if (sLogger != null) sLogger.w(msg, args); else if (sEnableLog) Log.w("WMRouter", String.format(msg, args));
    }

    public static void e(String msg, Object... args) {
        if (sLogger != null) sLogger.e(msg, args); else Log.e("WMRouter", String.format(msg, args));
    }

    public static void fatal(Throwable t) {
        if (sLogger != null) sLogger.fatal(t); else Log.e("WMRouter", "fatal", t);
    }
}
