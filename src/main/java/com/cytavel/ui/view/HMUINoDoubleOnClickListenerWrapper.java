/*
 * Forwards a click to the wrapped listener only after two gates pass: a DoubleTapGuard check, then
 * a 500 ms window measured from the last forwarded click. If the wrapped listener is null, every
 * click does nothing.
 */
package com.cytavel.ui.view;

import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;

import java.util.Calendar;

/**
 * 防止短时间内多次点击，产生连续多次跳转
 * 使用 HMUINoDoubleOnClickListenerWrapper 包装已有的 onClickListener
 */
public class HMUINoDoubleOnClickListenerWrapper implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    private View.OnClickListener onClickListener;
    private final DoubleTapGuard doubleTap;

    public HMUINoDoubleOnClickListenerWrapper(View.OnClickListener listener) {
        onClickListener = listener;
        doubleTap = new DoubleTapGuard();
    }

    @Override
    public void onClick(View v) {
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }
        if (null == onClickListener) {
            return;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime moves only when a click is forwarded. For example, clicks at t, t+300 and
        // t+600 ms forward the first and third, because 300 is not over 500.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onClickListener.onClick(v);
        }
    }
}
