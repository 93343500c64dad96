package com.cytavel.android.component.logger.trace;

/** Receives every record the error logger writes: its priority (android.util.Log's), tag, text and error. */
public interface ExceptionTrace {

    void trace(int priority, String tag, String message, Throwable t);
}
