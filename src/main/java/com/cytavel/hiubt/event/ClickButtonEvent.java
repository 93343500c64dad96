package com.cytavel.hiubt.event;

import java.util.Map;

/** A button on a page was clicked. */
public class ClickButtonEvent extends BaseUbtEvent {

    private final String buttonName;

    public ClickButtonEvent(String category, String pageId, String buttonName) {
        super("clickButton", category, pageId);
        this.buttonName = buttonName;
    }

    public String getButtonName() {
        return buttonName;
    }

    @Override
    protected void fillFields(Map<String, Object> out) {
        out.put("buttonName", buttonName);
    }
}
