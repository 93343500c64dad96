package com.talrelia.cknetworking.protocol;

import java.io.ByteArrayOutputStream;

/**
 * Register message with command "0001": tells the server which user this connection serves.
 */
public class RegisterProtocol extends BaseProtocol {

    protected String uid;

    @Override
    public boolean isNeedGenSequenceAuto() {
        return true;
    }

    @Override
    public String getCommand() {
        return "0001";
    }

    @Override
    public byte[] getContentData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, uid);
        return out.toByteArray();
    }

    @Override
    public int parseBinary(byte[] binary) throws ProtocolException {
        int[] cursor = {0};
        uid = readString(binary, cursor);
        return cursor[0];
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = checkString(uid);
    }
}
