package com.cytavel.userbundle.ubt.model.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A page-view tracking event carried as JSON (e.g. to the result page, which sends it when it
 * shows): category, page and the business info.
 */
public class PageViewEventInfo implements Serializable {
    private String category;
    private String page;
    private HashMap<String, String> businessInfo;

    public PageViewEventInfo(String category, String page, HashMap<String, String> businessInfo) {
        this.category = category;
        this.page = page;
        this.businessInfo = businessInfo;
    }

    public String getCategory() {
        return category;
    }

    public String getPage() {
        return page;
    }
}
