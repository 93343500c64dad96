package com.cytavel.bundlelibrary.business.view;

import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;

import java.util.Calendar;

/**
 * A click listener that passes on one click per 500 ms; clicks in between are dropped and do not
 * move the window.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    private final DoubleTapGuard doubleTap = new DoubleTapGuard();

    @Override
    public void onClick(View v) {
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
