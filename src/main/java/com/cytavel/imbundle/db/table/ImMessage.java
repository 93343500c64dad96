package com.cytavel.imbundle.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One chat message (the im_message table): sender, receiver, type and data, time, local read and
 * send state, and the orders it belongs to.
 */
public class ImMessage extends BaseModel {

    private long id;
    private String myUserGuid;
    private String msgId;
    private String data;
    private int type;
    private String fromUserGuid;
    private String toUserGuid;
    private long ts;
    private int localRead;
    private int localState;
    private int bizType;
    private int readReceipt;
    private String passengerOrderGuid;
    private String driverOrderGuid;
    private int quickMsgType;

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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromUserGuid() {
        return fromUserGuid;
    }

    public void setFromUserGuid(String fromUserGuid) {
        this.fromUserGuid = fromUserGuid;
    }

    public String getToUserGuid() {
        return toUserGuid;
    }

    public void setToUserGuid(String toUserGuid) {
        this.toUserGuid = toUserGuid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getLocalRead() {
        return localRead;
    }

    public void setLocalRead(int localRead) {
        this.localRead = localRead;
    }

    public int getLocalState() {
        return localState;
    }

    public void setLocalState(int localState) {
        this.localState = localState;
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

    public int getQuickMsgType() {
        return quickMsgType;
    }

    public void setQuickMsgType(int quickMsgType) {
        this.quickMsgType = quickMsgType;
    }
}
