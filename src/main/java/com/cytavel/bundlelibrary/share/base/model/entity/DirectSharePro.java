package com.cytavel.bundlelibrary.share.base.model.entity;

/**
 * A share the page starts itself: with a tapType it goes straight to that platform
 * (1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 Weibo, 6 QR poster, 8 the moment service), else the
 * share panel opens.
 */
public class DirectSharePro extends SharePro {

    private String page;
    private int tapType;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getTapType() {
        return tapType;
    }

    public void setTapType(int tapType) {
        this.tapType = tapType;
    }
}
