// Stand-in for the HiUBT tracking SDK (com.cytavel.hiubt), which no file or registry provides: events are kept and logged, not sent.
package com.cytavel.hiubt.event;

import java.util.HashMap;
import java.util.Map;

public class BaseUbtEvent {
    protected final String category;
    protected final String pageId;
    protected final String elementId;
    protected final Map<String, Object> businessInfo = new HashMap<>();

    public BaseUbtEvent(String category, String pageId, String elementId) {
        this.category = category;
        this.pageId = pageId;
        this.elementId = elementId;
    }

    public BaseUbtEvent putBusinessInfo(String key, Object value) {
        businessInfo.put(key, value);
        return this;
    }

    public BaseUbtEvent putAllBusinessInfo(Map<String, ?> info) {
        if (info != null) businessInfo.putAll(info);
        return this;
    }

    public Map<String, Object> getBusinessInfo() { return businessInfo; }

    public String getCategory() { return category; }

    public String getPageId() { return pageId; }

    public String getElementId() { return elementId; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + category + "/" + pageId + "/" + elementId + ") " + businessInfo;
    }
}
