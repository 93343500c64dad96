/*
 * Records named points in time with SystemClock.elapsedRealtime. Four shared static events mark
 * the start and end of web view init and of the wait for UI. A Reporter gathers those four and any
 * events stubbed through it, and remembers the first of its own events so it can tell whether that
 * event came before init finished.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * {@hide}
 */
public class MYWebEvent {
    public static final MYWebEvent MYWEBVIEW_INIT_BEFORE = new MYWebEvent("MYWEBVIEW_INIT_BEFORE");
    public static final MYWebEvent MYWEBVIEW_INIT_AFTER = new MYWebEvent("MYWEBVIEW_INIT_AFTER");
    public static final MYWebEvent MYWEBVIEW_WAIT_UI_BEFORE = new MYWebEvent("MYWEBVIEW_WAIT_UI_BEFORE");
    public static final MYWebEvent MYWEBVIEW_WAIT_UI_AFTER = new MYWebEvent("MYWEBVIEW_WAIT_UI_AFTER");

    private final String mCategory;
    /**
     * Volatile so that a stamp written on one thread is seen by readers on another; 0 means not
     * yet stubbed.
     */
    private volatile long mTimestamp;

    public MYWebEvent(final String category) {
        mCategory = category;
        mTimestamp = 0L;
    }

    public String category() {
        return mCategory;
    }

    /**
     * Keeps the earliest stamp: it is written only when unset or when the stored time is later
     * than now. Example: stubs at 100 and then at 250 leave 100.
     */
    public MYWebEvent stub() {
        long now = SystemClock.elapsedRealtime();
        if (mTimestamp == 0L || mTimestamp > now) {
            mTimestamp = now;
        }
        return this;
    }

    public long timestamp() {
        return mTimestamp;
    }

    /**
     *  {@hide}
     */
    public static class Reporter {
        private ArrayList<MYWebEvent> mArrays = new ArrayList<>();
        private MYWebEvent            mStart;

        /**
         * The four static events are shared by every Reporter, so a stamp set on one of them is
         * seen by all reporters.
         */
        public Reporter() {
            mArrays.add(MYWEBVIEW_INIT_BEFORE);
            mArrays.add(MYWEBVIEW_INIT_AFTER);
            mArrays.add(MYWEBVIEW_WAIT_UI_BEFORE);
            mArrays.add(MYWEBVIEW_WAIT_UI_AFTER);
        }

        /**
         * Example: first stub at 500 and INIT_AFTER stamped at 800 gives true. While INIT_AFTER is
         * unstubbed its stamp is 0, so the result is false.
         */
        public boolean hasWaitForInit() {
            return mStart != null
                    && mStart.timestamp() < MYWEBVIEW_INIT_AFTER.timestamp();
        }

        public Reporter stub(String category) {
            // Each call makes a new event, so repeated categories are kept as separate entries.
            MYWebEvent event = new MYWebEvent(category).stub();
            if (mStart == null) {
                mStart = event;
            }
            mArrays.add(event);
            return this;
        }
    }
}
