package com.cytavel.networking.http.core;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * JSON body of a gateway request that also carries where it goes (url, path), its action and
 * whether it is to be encrypted; ClientInterceptor reads these.
 */
public class RequestBodyProxy extends RequestBody {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final NetworkConfig config;
    private final String url;
    private final String path;
    private final String action;
    private final String systemCode;
    private final String content;
    private final String sign;
    private final boolean encrypt;
    private final RequestBody delegate;

    public RequestBodyProxy(NetworkConfig config, String url, String path, String action,
                            String systemCode, String content, String sign, boolean encrypt) {
        this.config = config;
        this.url = url;
        this.path = path;
        this.action = action;
        this.systemCode = systemCode;
        this.content = content;
        this.sign = sign;
        this.encrypt = encrypt;
        this.delegate = RequestBody.create(JSON, content);
    }

    public NetworkConfig getConfig() {
        return config;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getAction() {
        return action;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getContent() {
        return content;
    }

    public String getSign() {
        return sign;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }
}
