package com.cytavel.bundlelibrary.business.scancode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slide-to-unlock bar: dragging the thumb to the end tells the listener to open the lock; letting
 * go before the end slides it back to the start.
 */
public class SlideLockView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnLockListener {
        void onOpenLockSuccess();
    }

    private OnLockListener lockListener;

    public SlideLockView(Context context) {
        this(context, null);
    }

    public SlideLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(this);
    }

    public void setLockListener(OnLockListener lockListener) {
        this.lockListener = lockListener;
    }

    /** Back to the start, ready for another slide. */
    public void reset() {
        setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (getProgress() >= getMax()) {
            if (lockListener != null) {
                lockListener.onOpenLockSuccess();
            }
        } else {
            reset();
        }
    }
}
