/*
 * Lifecycle observer, bound through OnLifecycleEvent, that measures how long the app stayed in the
 * background. ON_STOP stores the current time. The next ON_START, if an earlier stop was recorded,
 * sends the platform event "platform.Appstart.Livingtime". The event carries both timestamps and
 * the gap in whole seconds.
 */
package com.cytavel.bundlelibrary.observer;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.logger.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AppLifecycleWholeObserver implements LifecycleObserver {
    private static final String tag = "AppLifecycleWholeObserver";
    private Context context;

    public AppLifecycleWholeObserver(Context context) {
        this.context = context;
    }

    /**
     * 0 means no stop has been seen yet, so the first ON_START reports nothing.
     */
    private Long backgroundTime = 0L;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        Logger2.debug(tag, "this is hide==>后台");
        backgroundTime = System.currentTimeMillis();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        Logger2.debug(tag, "this is show==>前台");
        long current = System.currentTimeMillis();
        // Requiring current > backgroundTime also skips the report when the clock has moved
        // backward.
        if (current > backgroundTime && backgroundTime > 0) {
            // A new SimpleDateFormat is made on each call and formats in the device's default time
            // zone.
            String timeBackground = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(backgroundTime));
            String timeStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(current));

            HashMap<String, String> extParams = new HashMap<>();
            extParams.put("time_background", timeBackground);
            extParams.put("time_start", timeStart);
            // Example: a stop at 10:00:00.000 and a start at 10:01:05.900 give 65900 ms, reported
            // as "65" because integer division truncates.
            long l = current - backgroundTime;
            extParams.put("living_diff", String.valueOf(l / 1000));
            UbtUtil.addPlatformCustomEvent("platform.Appstart.Livingtime", extParams);
        }
    }
}
