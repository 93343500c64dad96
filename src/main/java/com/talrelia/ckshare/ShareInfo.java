package com.talrelia.ckshare;

/** What is shared: title, text, picture and link, or a WeChat mini program page. */
public class ShareInfo {

    private String title;
    private String desc;
    private String content;
    private String imageUrl;
    private String shareUrl;
    private String miniProgramUserName;
    private String miniProgramPath;
    private boolean pureText;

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
}
