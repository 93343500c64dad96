package com.cytavel.bundlelibrary.share.base.model.entity;

import com.talrelia.ckshare.ShareInfo;

import java.util.ArrayList;

/**
 * What a page asks to share (as the page sends it): text, picture and link, which platforms to
 * offer (shareParty), the QR poster background, and the UBT data of the share buttons.
 */
public class SharePro {

    private String title;
    private String desc;
    private String content;
    private String imageUrl;
    private String shareUrl;
    private String qrShareBg;
    private ArrayList<Integer> shareParty;
    private int mediaType;
    private boolean pureText;
    private String miniProgramUserName;
    private String miniProgramPath;
    private ShareUBTInfo ubtData;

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

    public String getQrShareBg() {
        return qrShareBg;
    }

    public void setQrShareBg(String qrShareBg) {
        this.qrShareBg = qrShareBg;
    }

    public ArrayList<Integer> getShareParty() {
        return shareParty;
    }

    public void setShareParty(ArrayList<Integer> shareParty) {
        this.shareParty = shareParty;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isPureText() {
        return pureText;
    }

    public void setPureText(boolean pureText) {
        this.pureText = pureText;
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

    public ShareUBTInfo getUbtData() {
        return ubtData;
    }

    public void setUbtData(ShareUBTInfo ubtData) {
        this.ubtData = ubtData;
    }

    /** A link share: title, text, picture and the page to open. */
    public ShareInfo convertToShareInfo() {
        ShareInfo info = new ShareInfo();
        info.setTitle(title);
        info.setDesc(desc);
        info.setContent(content);
        info.setImageUrl(imageUrl);
        info.setShareUrl(shareUrl);
        info.setMiniProgramUserName(miniProgramUserName);
        info.setMiniProgramPath(miniProgramPath);
        return info;
    }

    /** A text-only share: the text, with the link kept for the result callback. */
    public ShareInfo convertToPureTextShareInfo() {
        ShareInfo info = new ShareInfo();
        info.setTitle(title);
        info.setContent(content != null ? content : desc);
        info.setShareUrl(shareUrl);
        info.setPureText(true);
        return info;
    }
}
