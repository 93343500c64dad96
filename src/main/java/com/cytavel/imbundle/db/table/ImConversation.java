package com.cytavel.imbundle.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One chat with another user (the im_conversation table): who, the last text and time, unread
 * count, read receipt and the orders it belongs to.
 */
public class ImConversation extends BaseModel {

    private long id;
    private String myUserGuid;
    private String userGuid;
    private String nickname;
    private String avatar;
    private int avatarIndex;
    private String text;
    private long ts;
    private int unread;
    private int bizType;
    private int readReceipt;
    private int messageType;
    private String passengerOrderGuid;
    private String driverOrderGuid;
    private long lastMsgId;
    private int lastMsgLocalState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMyUserGuid() {
        return myUserGuid;
    }

    public void setMyUserGuid(String myUserGuid) {
        this.myUserGuid = myUserGuid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvatarIndex() {
        return avatarIndex;
    }

    public void setAvatarIndex(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getReadReceipt() {
        return readReceipt;
    }

    public void setReadReceipt(int readReceipt) {
        this.readReceipt = readReceipt;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPassengerOrderGuid() {
        return passengerOrderGuid;
    }

    public void setPassengerOrderGuid(String passengerOrderGuid) {
        this.passengerOrderGuid = passengerOrderGuid;
    }

    public String getDriverOrderGuid() {
        return driverOrderGuid;
    }

    public void setDriverOrderGuid(String driverOrderGuid) {
        this.driverOrderGuid = driverOrderGuid;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getLastMsgLocalState() {
        return lastMsgLocalState;
    }

    public void setLastMsgLocalState(int lastMsgLocalState) {
        this.lastMsgLocalState = lastMsgLocalState;
    }
}
