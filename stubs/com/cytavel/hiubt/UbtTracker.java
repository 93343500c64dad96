// Stand-in for the HiUBT tracking SDK (com.cytavel.hiubt), which no file or registry provides: events are kept and logged, not sent.
package com.cytavel.hiubt;

import android.util.Log;

import com.cytavel.hiubt.event.BaseUbtEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UbtTracker {
    private static final UbtTracker INSTANCE = new UbtTracker();
    private final List<BaseUbtEvent> tracked = Collections.synchronizedList(new ArrayList<BaseUbtEvent>());

    public static UbtTracker getInstance() { return INSTANCE; }

    public void track(BaseUbtEvent event) {
        if (event == null) return;
        tracked.add(event);
        Log.d("HiUBT", event.toString());
    }

    /** Events tracked in this process, oldest first. */
    public List<BaseUbtEvent> getTrackedEvents() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }
}
