package com.talrelia.cknetworking.protocol;

import java.io.ByteArrayOutputStream;

/**
 * An API call over TCP with command "0006": the client's and user's header fields, the service code
 * and the body. The server's answer comes back with the same command and sequence.
 */
public class RequestProtocol extends BaseProtocol {

    private String encode;
    private int compression;
    private String systemCode;
    private String accessToken;
    private String sourceID;
    private String userID;
    private String clientID;
    private int clientVersion;
    private String serviceCode;
    private String body;

    @Override
    public boolean isNeedGenSequenceAuto() {
        return true;
    }

    @Override
    public String getCommand() {
        return "0006";
    }

    @Override
    public byte[] getContentData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, encode);
        writeInt(out, compression);
        writeString(out, systemCode);
        writeString(out, accessToken);
        writeString(out, sourceID);
        writeString(out, userID);
        writeString(out, clientID);
        writeInt(out, clientVersion);
        writeString(out, serviceCode);
        writeString(out, body);
        return out.toByteArray();
    }

    @Override
    public int parseBinary(byte[] binary) throws ProtocolException {
        int[] cursor = {0};
        encode = readString(binary, cursor);
        compression = readInt(binary, cursor);
        systemCode = readString(binary, cursor);
        accessToken = readString(binary, cursor);
        sourceID = readString(binary, cursor);
        userID = readString(binary, cursor);
        clientID = readString(binary, cursor);
        clientVersion = readInt(binary, cursor);
        serviceCode = readString(binary, cursor);
        body = readString(binary, cursor);
        return cursor[0];
    }

    public void setEncode(String encode) {
        this.encode = checkString(encode);
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = checkString(systemCode);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = checkString(accessToken);
    }

    public void setSourceID(String sourceID) {
        this.sourceID = checkString(sourceID);
    }

    public void setUserID(String userID) {
        this.userID = checkString(userID);
    }

    public void setClientID(String clientID) {
        this.clientID = checkString(clientID);
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = checkString(serviceCode);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = checkString(body);
    }
}
