package com.talrelia.cknetworking.protocol;

import java.io.ByteArrayOutputStream;

/**
 * A server push with command "0003": the user it is for, its notify code, when it was sent and its
 * body. The client answers it with an ACKProtocol of the same sequence.
 */
public class NotificationProtocol extends BaseProtocol {

    private String userId;
    private String notifyCode;
    private String timestamp;
    private String body;

    @Override
    public String getCommand() {
        return "0003";
    }

    @Override
    public byte[] getContentData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, userId);
        writeString(out, notifyCode);
        writeString(out, timestamp);
        writeString(out, body);
        return out.toByteArray();
    }

    @Override
    public int parseBinary(byte[] binary) throws ProtocolException {
        int[] cursor = {0};
        userId = readString(binary, cursor);
        notifyCode = readString(binary, cursor);
        timestamp = readString(binary, cursor);
        body = readString(binary, cursor);
        return cursor[0];
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = checkString(userId);
    }

    public String getNotifyCode() {
        return notifyCode;
    }

    public void setNotifyCode(String notifyCode) {
        this.notifyCode = checkString(notifyCode);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = checkString(timestamp);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = checkString(body);
    }
}
