package com.cytavel.hiubt.event;

/** A page was entered. */
public class PageViewEvent extends BaseUbtEvent {

    public PageViewEvent(String category, String pageId) {
        super("pageView", category, pageId);
    }
}
