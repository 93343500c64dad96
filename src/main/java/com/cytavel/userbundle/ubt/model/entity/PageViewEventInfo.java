package com.cytavel.userbundle.ubt.model.entity;

import java.util.Map;

/**
 * A page view event as the user pages hand it on in JSON: category, page and optional business
 * values.
 */
public class PageViewEventInfo {

    private String category;
    private String page;
    private Map<String, String> businessInfo;

    public PageViewEventInfo() {
    }

    public PageViewEventInfo(String category, String page, Map<String, String> businessInfo) {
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

    public Map<String, String> getBusinessInfo() {
        return businessInfo;
    }
}
