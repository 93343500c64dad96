// Stand-in for mPaaS MAS's MPLogger (the mPaaS diagnostic log): writes the lines to logcat.
package com.mpaas.mas.adapter.api;

import android.util.Log;

public final class MPLogger {

    private MPLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
