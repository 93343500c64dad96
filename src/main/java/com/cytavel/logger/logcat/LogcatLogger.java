/*
 * Sends each non-verbose message that has both a tag and a message to the shared log buffer. It
 * also echoes the message to logcat at debug level when the app is not debuggable and
 * suppressLogcat is off. While suppressing, tags starting with "UBTLog" are dropped.
 */
package com.cytavel.logger.logcat;

import android.util.Log;

import com.cytavel.android.component.logger.printer.LogPrinter;
import com.cytavel.logger.HelloLogger;
import com.cytavel.logger.buffer.LogBuffer;

/**
 * 日志打印器
 */
public class LogcatLogger extends LogPrinter {
    public boolean suppressLogcat = false;

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (tag == null) {
            return;
        }

        if (message == null) {
            return;
        }

        // 屏蔽logcat时，UBTLog标签的日志不做处理
        boolean actionLogVisibility = suppressLogcat && tag.startsWith("UBTLog");
        // The strict comparison means VERBOSE-priority messages never reach the buffer.
        if (priority > Log.VERBOSE && !actionLogVisibility) {
            LogBuffer.LogBufferCompanion.getInstance().log(tag, message);
            /**
             * 非调试模式且未屏蔽logcat时，同时输出到logcat
             */
            if (!HelloLogger.INSTANCE.isDebuggable() && !suppressLogcat) {
                Log.d(tag, message);
            }
        }
    }
}
