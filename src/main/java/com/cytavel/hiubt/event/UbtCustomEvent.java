package com.cytavel.hiubt.event;

/**
 * A custom tracking event whose parameters go into its business info.
 */
public class UbtCustomEvent extends BaseUbtEvent {

    public UbtCustomEvent(String eventId, String category) {
        super("custom", category, eventId);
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
}
