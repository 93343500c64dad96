// Stand-in for mPaaS's TraceLogger (the framework's trace log): the levels its callers write at.
package com.alipay.mobile.common.logging.api.trace;

public interface TraceLogger {

    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable tr);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);
}
