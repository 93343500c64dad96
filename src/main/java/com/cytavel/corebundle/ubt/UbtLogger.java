package com.cytavel.corebundle.ubt;

import android.content.Context;

import com.cytavel.bundlelibrary.ubt.ClickBtnLogEvent;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;

/**
 * Logs the click events pages are handed as JSON.
 */
public final class UbtLogger {

    private UbtLogger() {
    }

    /** A null event (unparsable JSON) logs nothing. */
    public static void logEvent(Context context, ClickBtnLogEvent event) {
        if (event == null) {
            return;
        }
        UbtTracker.getInstance().track(new ClickButtonEvent(event.getCategoryID(), event.getPageID(), event.getButtonName()));
    }
}
