package com.cytavel.userbundle.ubt.model.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A button-click tracking event carried as JSON (e.g. to the result page, which sends it when its
 * button is clicked): category, page, button name and the business info.
 */
public class BtnClickEventInfo implements Serializable {
    private String categoryID;
    private String pageID;
    private String buttonName;
    private HashMap<String, String> businessInfo;

    public BtnClickEventInfo(String categoryID, String pageID, String buttonName,
                             HashMap<String, String> businessInfo) {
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
}
