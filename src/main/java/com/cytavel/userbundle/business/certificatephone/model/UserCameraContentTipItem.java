package com.cytavel.userbundle.business.certificatephone.model;

/** One text tip of the photo guide: an icon (0 = none) and its text. */
public class UserCameraContentTipItem {
    private final int icon;
    private final String content;

    public UserCameraContentTipItem(int icon, String content) {
        this.icon = icon;
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
