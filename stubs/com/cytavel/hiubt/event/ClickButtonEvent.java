// Stand-in for the HiUBT tracking SDK (com.cytavel.hiubt), which no file or registry provides: events are kept and logged, not sent.
package com.cytavel.hiubt.event;

public class ClickButtonEvent extends BaseUbtEvent {
    public ClickButtonEvent(String category, String pageId, String elementId) {
        super(category, pageId, elementId);
    }
}
