package com.cytavel.hiubt.event;

/** A business event with its own id. */
public class CustomUbtEvent extends BaseUbtEvent {

    public CustomUbtEvent(String eventId, String category) {
        super("custom", category, eventId);
    }
}
