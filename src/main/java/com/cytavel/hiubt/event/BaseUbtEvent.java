package com.cytavel.hiubt.event;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tracking event: its type, category, event id and the business info that goes with it.
 * toMap() gives the flat record that is queued for upload.
 */
public abstract class BaseUbtEvent {

    private final String eventType;
    private final String category;
    private final String eventId;
    private final long timestamp = System.currentTimeMillis();
    private final Map<String, String> businessInfo = new LinkedHashMap<>();

    protected BaseUbtEvent(String eventType, String category, String eventId) {
        this.eventType = eventType;
        this.category = category;
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getCategory() {
        return category;
    }

    public String getEventId() {
        return eventId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, String> getBusinessInfo() {
        return businessInfo;
    }

    /** Returns this event, so puts can be chained. */
    public BaseUbtEvent putBusinessInfo(String key, Object value) {
        businessInfo.put(key, String.valueOf(value));
        return this;
    }

    public void putBusinessInfo(Map<String, String> info) {
        putAllBusinessInfo(info);
    }

    public BaseUbtEvent putAllBusinessInfo(Map<String, String> info) {
        if (info != null) {
            businessInfo.putAll(info);
        }
        return this;
    }

    /** The fields of this event type besides the common ones. */
    protected void fillFields(Map<String, Object> out) {
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("eventType", eventType);
        map.put("category", category);
        map.put("eventId", eventId);
        map.put("timestamp", timestamp);
        fillFields(map);
        map.put("businessInfo", new HashMap<>(businessInfo));
        return map;
    }
}
