package com.cytavel.hiubt;

import android.util.Log;

import com.cytavel.hiubt.event.BaseUbtEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Collects tracking events. Each tracked event is turned into its record and queued until the
 * uploader takes the queue with drainEvents(); past MAX_PENDING records the oldest are dropped.
 */
public final class UbtTracker {

    private static final String TAG = "UbtTracker";
    static final int MAX_PENDING = 500;

    private static final UbtTracker INSTANCE = new UbtTracker();

    private final LinkedList<Map<String, Object>> pending = new LinkedList<>();

    private UbtTracker() {
    }

    public static UbtTracker getInstance() {
        return INSTANCE;
    }

    private volatile String serverUrl;
    private volatile boolean debug;
    private volatile boolean enabled = true;

    /** While disabled, tracked events are dropped. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets where the uploader sends the records, and whether each record is logged. */
    public void init(android.content.Context context, String serverUrl, boolean debug) {
        this.serverUrl = serverUrl;
        this.debug = debug;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** True once init has given the upload url. */
    public boolean isReady() {
        return serverUrl != null;
    }

    public void track(BaseUbtEvent event) {
        if (event == null || !enabled) {
            return;
        }
        Map<String, Object> record = event.toMap();
        synchronized (pending) {
            pending.addLast(record);
            while (pending.size() > MAX_PENDING) {
                pending.removeFirst();
            }
        }
        if (debug) {
            Log.d(TAG, String.valueOf(record));
        }
    }

    /** Tracks a business event by its id and category, with the given attributes. */
    public void trackEvent(String eventId, String category, Map<String, String> businessInfo) {
        com.cytavel.hiubt.event.CustomUbtEvent event = new com.cytavel.hiubt.event.CustomUbtEvent(eventId, category);
        event.putAllBusinessInfo(businessInfo);
        track(event);
    }

    /** Hands over every queued record, oldest first, and empties the queue. */
    public List<Map<String, Object>> drainEvents() {
        synchronized (pending) {
            List<Map<String, Object>> out = new ArrayList<>(pending);
            pending.clear();
            return out;
        }
    }
}
