package com.cytavel.vehicle.ui.richtextview;

import java.io.Serializable;

/**
 * What a tap on a rich text item does: hand the item to the caller's click action when
 * needCallback is set, otherwise open textLinkUrl (nothing when it is empty).
 */
public class TextClickLink implements Serializable {

    private String textLinkUrl = "";

    private boolean needCallback;

    public String getTextLinkUrl() {
        return textLinkUrl;
    }

    public void setTextLinkUrl(String textLinkUrl) {
        this.textLinkUrl = textLinkUrl == null ? "" : textLinkUrl;
    }

    public boolean isNeedCallback() {
        return needCallback;
    }

    public void setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
    }
}
