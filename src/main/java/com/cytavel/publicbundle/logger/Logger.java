package com.cytavel.publicbundle.logger;

/** Tagged logging facade; messages go through Logger2. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    /** Logs under the default tag "Logger". */
    public static void debug(String msg) {
        Logger2.debug("Logger", msg);
    }

    public static void error(String tag, Throwable e) {
        Logger2.error(tag, e);
    }

    public static void error(String msg) {
        Logger2.error("Logger", msg);
    }

    public static void e(String msg) {
        Logger2.error("Logger", msg);
    }

    public static void info(String msg) {
        Logger2.info("Logger", msg);
    }

    public static void d(String msg) {
        Logger2.debug("Logger", msg);
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void log(String msg) {
        Logger2.log(msg);
    }
}
