// Stand-in for mPaaS's LoggerFactory: hands out the trace logger, its own default one until the
// mPaaS framework installs another (no mPaaS framework runs here).
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public final class LoggerFactory {

    /** The trace logger's calls. */
    public interface TraceLogger {
        void debug(String tag, String msg);
    }

    private static final class DefaultTraceLogger implements TraceLogger {
        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }
    }

    private static volatile TraceLogger traceLogger = new DefaultTraceLogger();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return traceLogger;
    }

    public static void setTraceLogger(TraceLogger logger) {
        traceLogger = logger;
    }
}
