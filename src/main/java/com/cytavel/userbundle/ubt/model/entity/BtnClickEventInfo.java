package com.cytavel.userbundle.ubt.model.entity;

import java.util.Map;

/**
 * A button click event as the user pages hand it on in JSON: category, page, button name and
 * optional business values.
 */
public class BtnClickEventInfo {

    private String categoryID;
    private String pageID;
    private String buttonName;
    private Map<String, String> businessInfo;

    public BtnClickEventInfo() {
    }

    public BtnClickEventInfo(String categoryID, String pageID, String buttonName, Map<String, String> businessInfo) {
        this.categoryID = categoryID;
        this.pageID = pageID;
        this.buttonName = buttonName;
        this.businessInfo = businessInfo;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getPageID() {
        return pageID;
    }

    public String getButtonName() {
        return buttonName;
    }

    public Map<String, String> getBusinessInfo() {
        return businessInfo;
    }
}
