// Stand-in for WMRouter (com.sankuai.waimai.router, not served): its debug log switch and logger.
package com.sankuai.waimai.router.core;

public class Debugger {

    public interface Logger {
        void d(String msg, Object... args);

        void i(String msg, Object... args);

        void w(String msg, Object... args);

        void e(String msg, Object... args);

        void fatal(Throwable t);
    }

    private static Logger sLogger;
    private static boolean sEnableLog;
    private static boolean sEnableDebug;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setEnableDebug(boolean enable) {
        sEnableDebug = enable;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    public static void i(String msg, Object... args) {
        if (sEnableLog && sLogger != null) {
            sLogger.i(msg, args);
        }
    }

    public static void w(String msg, Object... args) {
        if (sEnableLog && sLogger != null) {
            sLogger.w(msg, args);
        }
    }

    public static void e(String msg, Object... args) {
        if (sLogger != null) {
            sLogger.e(msg, args);
        }
    }

    public static void fatal(Throwable t) {
        if (sLogger != null) {
            sLogger.fatal(t);
        }
    }
}
