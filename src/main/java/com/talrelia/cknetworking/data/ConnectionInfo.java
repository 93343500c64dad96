package com.talrelia.cknetworking.data;

import android.text.TextUtils;

/**
 * What the TCP connection says about the client and the signed-in user: set by CKNetworking.init
 * (system code, source, client version, appid), initClient (client id) and setUserInfo (token, user
 * id). The connection is ready once the user's token and id are set.
 */
public final class ConnectionInfo {

    private static final ConnectionInfo INSTANCE = new ConnectionInfo();

    private volatile String systemCode;
    private volatile String sourceId;
    private volatile int clientVersion;
    private volatile int appid;
    private volatile String clientId;
    private volatile String accessToken;
    private volatile String userId;
    private volatile String encoding = "UTF-8";
    private volatile int compression;

    private ConnectionInfo() {
    }

    public static ConnectionInfo getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId);
    }

    public void clearUserInfo() {
        accessToken = null;
        userId = null;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getCompression() {
        return compression;
    }
}
