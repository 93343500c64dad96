package com.talrelia.cknetworking.socketmanager;

import android.content.Context;

import com.talrelia.cknetworking.socketmanager.encrypt.IEncryptor;
import com.talrelia.cknetworking.tcp.ApiTcpClient;

import okhttp3.OkHttpClient;

/**
 * The network client CKNetworking hands out: the HTTP client it was built on, the TCP API client,
 * the system settings and the signed-in user's encryptor.
 */
public class NetClient {

    private OkHttpClient okHttpClient;
    private ApiTcpClient apiTcpClient;
    private String sysTag;
    private String systemCode;
    private String version;
    private volatile IEncryptor encryptor;
    private boolean dynamicCrypto;
    private String secretUrl;

    public NetClient() {
    }

    public NetClient(OkHttpClient client) {
        this.okHttpClient = client;
    }

    public void setApiTcpClient(ApiTcpClient apiTcpClient) {
        this.apiTcpClient = apiTcpClient;
    }

    public ApiTcpClient getApiTcpClient() {
        return apiTcpClient;
    }

    public void set__sysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEncryptor(IEncryptor encryptor) {
        this.encryptor = encryptor;
    }

    public IEncryptor getEncryptor() {
        return encryptor;
    }

    /** Builds the HTTP client on the one given (or a new one), keeping the crypto settings. */
    public void buildOkHttpClientWithCrypto(Context context, boolean isDynamicCrypto, String secretUrl) {
        this.dynamicCrypto = isDynamicCrypto;
        this.secretUrl = secretUrl;
        okHttpClient = (okHttpClient != null ? okHttpClient.newBuilder() : new OkHttpClient.Builder()).build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
