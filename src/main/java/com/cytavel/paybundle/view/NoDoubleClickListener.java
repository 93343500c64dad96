/*
 * Forwards a click to onNoDoubleClick only if it passes two checks. The first is the
 * DoubleTapGuard. The second is a gap of more than 500 ms since the last forwarded click.
 */
package com.cytavel.paybundle.view;

import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private final DoubleTapGuard doubleTap;
    /**
     * Updated only when a click is forwarded; starting at 0 lets the first click through.
     */
    private long lastClickTime;

    public NoDoubleClickListener() {
        this.lastClickTime = 0L;
        this.doubleTap = new DoubleTapGuard();
    }

    @Override
    public void onClick(View view) {
        if (!this.doubleTap.isNotDoubleTap()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = calendar.getTimeInMillis();
        // Example: a click at t=1000 is forwarded; one at 1400 is dropped (400 is not above 500),
        // as is one at exactly 1500; one at 1501 passes.
        if (timeInMillis - this.lastClickTime > 500) {
            this.lastClickTime = timeInMillis;
            onNoDoubleClick(view);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
