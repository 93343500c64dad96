/*
 * Click listener base that passes a click on to onNoDoubleClick only after a DoubleTapGuard check
 * and an 800 ms gap, tracked per instance.
 */
package com.cytavel.unpaid.view;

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
        // The comparison is strict, so clicks exactly 800 ms apart are dropped, and a dropped
        // click leaves lastClickTime unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
