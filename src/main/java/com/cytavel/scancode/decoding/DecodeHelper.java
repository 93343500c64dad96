package com.cytavel.scancode.decoding;

import android.app.Activity;

/**
 * Held by a scan page for as long as it lives; release drops the page so nothing keeps it after
 * it is destroyed.
 */
public final class DecodeHelper {

    private Activity activity;

    public DecodeHelper(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }
}
