package com.cytavel.hiubt.event;

/** A custom point: an event id under a category, with the business info its caller adds. */
public class BasePointUbtEvent extends BaseUbtEvent {

    public BasePointUbtEvent(String eventId, String category) {
        super("point", category, eventId);
    }

    /** A parameter of the point, kept with its business info. */
    public BasePointUbtEvent putParam(String key, Object value) {
        putBusinessInfo(key, value);
        return this;
    }
}
