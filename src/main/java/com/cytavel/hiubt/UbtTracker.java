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

    private final Map<String, String> adTrace = new java.util.LinkedHashMap<>();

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
        synchronized (adTrace) {
            if (!adTrace.isEmpty()) {
                record.put("adTrace", new java.util.HashMap<>(adTrace));
            }
        }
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

    /**
     * Tracks a page's event: the category comes from baseParams, the detail properties and the
     * business info go into the event's business info.
     */
    public void trackEvent(String eventId, Map<?, ?> baseParams, Map<?, ?> detailProperties, Map<?, ?> businessInfo) {
        Object category = baseParams == null ? null : baseParams.get("category");
        com.cytavel.hiubt.event.CustomUbtEvent event =
                new com.cytavel.hiubt.event.CustomUbtEvent(eventId, category == null ? "" : String.valueOf(category));
        putAll(event, detailProperties);
        putAll(event, businessInfo);
        track(event);
    }

    private static void putAll(BaseUbtEvent event, Map<?, ?> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                event.putBusinessInfo(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    /** The outside campaign (utm_*) the user came from; it goes with every record tracked after. */
    public void setExternalAdTrace(String medium, String source, String content, String campaign, String term) {
        synchronized (adTrace) {
            adTrace.put("utm_medium", medium);
            adTrace.put("utm_source", source);
            adTrace.put("utm_content", content);
            adTrace.put("utm_campaign", campaign);
            adTrace.put("utm_term", term);
        }
    }

    /** The in-app placement (ptm_*) the user came from; it goes with every record tracked after. */
    public void setInternalAdTrace(String category, String page, String block, String point, String content) {
        synchronized (adTrace) {
            adTrace.put("ptm_category", category);
            adTrace.put("ptm_page", page);
            adTrace.put("ptm_block", block);
            adTrace.put("ptm_point", point);
            adTrace.put("ptm_content", content);
        }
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
