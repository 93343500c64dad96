/*
 * Forwards a click to onNoDoubleClick only if the guard allows it and more than 800 ms have passed
 * since the last forwarded click.
 */
package com.cytavel.allpay.paycomponent.view;

import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 800;
    private long lastClickTime = 0;
    private final DoubleTapGuard doubleTap = new DoubleTapGuard();

    @Override
    public void onClick(View v) {
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: after a forwarded click at 1000, a click at 1800 is dropped, while one at 1801
        // fires.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
