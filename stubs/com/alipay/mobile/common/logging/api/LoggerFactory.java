// Stand-in for mPaaS's LoggerFactory: hands out the trace logger, its own default one (android.util.Log)
// until the mPaaS framework installs another (no mPaaS framework runs here).
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.trace.TraceLogger;

public final class LoggerFactory {

    private static final class DefaultTraceLogger implements TraceLogger {
        @Override
        public void verbose(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void warn(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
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
