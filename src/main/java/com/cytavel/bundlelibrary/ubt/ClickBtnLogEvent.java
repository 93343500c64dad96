package com.cytavel.bundlelibrary.ubt;

/**
 * A button click to log, as pages receive it in JSON from their callers (category, page and
 * button name).
 */
public class ClickBtnLogEvent {

    private String categoryID;
    private String pageID;
    private String buttonName;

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
