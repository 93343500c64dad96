/*
 * Adapts the o.a_2 logging interface to ErrorLogger: the Object... overloads of a, b, c, d and e
 * log at verbose, info, debug, warn and error, while the Throwable overloads of a, b and c all log
 * at debug. Some overloads also forward the message or the throwable's text to b_2. Each varargs
 * overload runs String.format only when args is non-null and non-empty, so a message with no
 * arguments is passed on as written.
 */
package com.cytavel.component.dynamic.reporter;

import com.cytavel.android.component.logger.core.ErrorLogger;
import com.iqiyi.android.qigsaw.core.common.o;
import com.iqiyi.android.qigsaw.core.splitload.track.b_2;

public class CytavelLogger implements o.a_2 {

    @Override
    public void a(String tag, String msg, Throwable throwable) {
        ErrorLogger.debug(tag, msg, throwable);
    }

    @Override
    public void a(String tag, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        ErrorLogger.verbose(tag, msg);
    }

    /**
     * Writes nothing to ErrorLogger and only hands the joined text to b_2.a; for example, msg
     * "load" with an IOException "x" gives "load = java.io.IOException: x".
     */
    @Override
    public void a(String tag, Throwable e, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        // A null msg becomes empty, so the text starts with " = " instead of "null = ".
        if (msg == null) msg = "";
        b_2.a(msg + " = " + e.toString());
    }

    @Override
    public void b(String tag, String msg, Throwable throwable) {
        ErrorLogger.debug(tag, msg, throwable);
    }

    @Override
    public void b(String tag, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        ErrorLogger.info(tag, msg);
    }

    /**
     * Logs at debug like the other Throwable overloads, but also sends msg alone to b_2.b; the
     * throwable is not forwarded.
     */
    @Override
    public void c(String tag, String msg, Throwable throwable) {
        ErrorLogger.debug(tag, msg, throwable);
        b_2.b(msg);
    }

    @Override
    public void c(String tag, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        ErrorLogger.debug(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable throwable) {
        ErrorLogger.warn(tag, msg, throwable);
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        ErrorLogger.warn(tag, msg);
        b_2.b(msg);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        ErrorLogger.error(tag, msg, throwable);
        b_2.a(throwable.toString());
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        ErrorLogger.error(tag, msg);
        b_2.a(msg);
    }
}
