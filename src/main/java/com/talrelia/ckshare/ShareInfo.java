package com.talrelia.ckshare;

/** What is shared: title, text, picture and link, or a WeChat mini program page. */
public class ShareInfo {

    private String title;
    private String desc;
    private String content;
    private String imageUrl;
    private String shareImageUrl;
    private String shareUrl;
    private String miniProgramUserName;
    private String miniProgramPath;
    private boolean pureText;
    private int shareType;
    private int miniProgramType;
    private String imageBase64;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public boolean isPureText() {
        return pureText;
    }

    public void setPureText(boolean pureText) {
        this.pureText = pureText;
    }

    /** The share panel's type: 1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 Weibo. */
    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /** The mini program's version: 0 release, 1 test, 2 preview. */
    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    /** A picture to share, Base64-encoded; shared in place of the link when set. */
    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
