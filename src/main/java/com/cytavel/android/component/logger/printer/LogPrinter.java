package com.cytavel.android.component.logger.printer;

import com.cytavel.android.component.logger.trace.ExceptionTrace;

/** Prints the error logger's records somewhere, while enabled. */
public abstract class LogPrinter implements ExceptionTrace {

    private volatile boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void trace(int priority, String tag, String message, Throwable t) {
        if (enabled) {
            log(priority, tag, message, t);
        }
    }

    protected abstract void log(int priority, String tag, String message, Throwable t);
}
