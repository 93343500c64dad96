package com.talrelia.cknetworking.protocol;

import java.io.ByteArrayOutputStream;

/**
 * Acknowledgement with command "0004" of a notification: its user, its notify code and, as the
 * packet's sequence, the notification's sequence.
 */
public class ACKProtocol extends BaseProtocol {

    private String userId;
    private String notifyCode;

    @Override
    public String getCommand() {
        return "0004";
    }

    @Override
    public byte[] getContentData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, userId);
        writeString(out, notifyCode);
        return out.toByteArray();
    }

    @Override
    public int parseBinary(byte[] binary) throws ProtocolException {
        int[] cursor = {0};
        userId = readString(binary, cursor);
        notifyCode = readString(binary, cursor);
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
}
