package com.cytavel.hiubt.event;

/** The custom event under the name most callers use; values go into its business info. */
public class UbtCustomEvent extends CustomUbtEvent {

    public UbtCustomEvent(String eventId, String category) {
        super(eventId, category);
    }

    public void putValue(String key, String value) {
        putBusinessInfo(key, value);
    }

    public void putParam(String key, String value) {
        putBusinessInfo(key, value);
    }

    public void putIntParam(String key, int value) {
        putBusinessInfo(key, String.valueOf(value));
    }

    public UbtCustomEvent addProperty(String key, String value) {
        putBusinessInfo(key, value);
        return this;
    }

    public UbtCustomEvent addParam(String key, String value) {
        putBusinessInfo(key, value);
        return this;
    }

    public UbtCustomEvent addParams(java.util.Map<String, String> params) {
        putBusinessInfo(params);
        return this;
    }

    public UbtCustomEvent put(String key, Object value) {
        putBusinessInfo(key, value);
        return this;
    }

    public void putInfo(String key, Object value) {
        putBusinessInfo(key, value);
    }

    public void setParams(java.util.Map<String, String> params) {
        putAllBusinessInfo(params);
    }

    /** A measured value (a duration, a count) that goes with the event. */
    public UbtCustomEvent putMetric(String key, Number value) {
        putBusinessInfo(key, value);
        return this;
    }
}
