package com.cytavel.bundlelibrary.web.hybrid.model;

/** The platform a share went to and the link shared, as the page's share callback gets them. */
public class CallBackShareInfo {

    private int type;
    private String shareUrl;

    public CallBackShareInfo(int type, String shareUrl) {
        this.type = type;
        this.shareUrl = shareUrl;
    }

    public int getType() {
        return type;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
