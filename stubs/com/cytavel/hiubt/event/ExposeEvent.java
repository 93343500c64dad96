// Stand-in for the HiUBT tracking SDK (com.cytavel.hiubt), which no file or registry provides: events are kept and logged, not sent.
package com.cytavel.hiubt.event;

public class ExposeEvent extends BaseUbtEvent {
    private final String exposeId;
    private final int count;

    public ExposeEvent(String category, String pageId, String elementId, String exposeId, int count) {
        super(category, pageId, elementId);
        this.exposeId = exposeId;
        this.count = count;
    }

    public String getExposeId() { return exposeId; }

    public int getCount() { return count; }
}
