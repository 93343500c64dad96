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

    public void addProperty(String key, String value) {
        putBusinessInfo(key, value);
    }

    public void put(String key, Object value) {
        putBusinessInfo(key, value);
    }

    public void putInfo(String key, Object value) {
        putBusinessInfo(key, value);
    }

    public void setParams(java.util.Map<String, String> params) {
        putAllBusinessInfo(params);
    }
}
