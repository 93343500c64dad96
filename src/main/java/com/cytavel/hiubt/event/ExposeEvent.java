package com.cytavel.hiubt.event;

import java.util.Map;

/** A module's content was shown on a page, exposureTimes times. */
public class ExposeEvent extends BaseUbtEvent {

    private final String moduleId;
    private final String contentId;
    private final int exposureTimes;

    public ExposeEvent(String category, String pageId, String moduleId, String contentId, int exposureTimes) {
        super("expose", category, pageId);
        this.moduleId = moduleId;
        this.contentId = contentId;
        this.exposureTimes = exposureTimes;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getExposureTimes() {
        return exposureTimes;
    }

    @Override
    protected void fillFields(Map<String, Object> out) {
        out.put("moduleId", moduleId);
        out.put("contentId", contentId);
        out.put("exposureTimes", exposureTimes);
    }
}
