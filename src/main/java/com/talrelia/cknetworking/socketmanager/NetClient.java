package com.talrelia.cknetworking.socketmanager;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.talrelia.cknetworking.socketmanager.encrypt.IEncryptor;
import com.talrelia.cknetworking.tcp.ApiTcpClient;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false)
            .setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient defaultClient;

    /**
     * Posts the request as JSON to url and reads the reply into the request's response type. The
     * callback is answered on the main thread: onSuccess with the reply, onFail for a transport,
     * HTTP or parse failure, onCancel when the call was cancelled.
     */
    public <R extends com.talrelia.cknetworking.api.BaseApiResponse> void submitHttpRequest(
            String url, final BaseApiRequest<R> request, final NetCallback<R> callback) {
        String body;
        try {
            body = MAPPER.writeValueAsString(request);
        } catch (IOException e) {
            throw new IllegalArgumentException("request is no json: " + e.getMessage(), e);
        }
        Request httpRequest = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        httpClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final boolean canceled = call.isCanceled();
                final String msg = e.getMessage();
                MAIN.post(() -> {
                    if (canceled) {
                        callback.onCancel();
                    } else {
                        callback.onFail(-1, msg);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result = null;
                String error = null;
                try {
                    if (!response.isSuccessful()) {
                        error = "HTTP " + response.code();
                    } else {
                        result = MAPPER.readValue(response.body().string(), request.getResponseClazz());
                    }
                } catch (Exception e) {
                    error = e.getMessage();
                } finally {
                    response.close();
                }
                final Object reply = result;
                final String msg = error;
                final int code = response.code();
                MAIN.post(() -> {
                    if (msg != null) {
                        callback.onFail(code, msg);
                    } else {
                        callback.onSuccess(reply);
                    }
                });
            }
        });
    }

    private OkHttpClient httpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }
        synchronized (NetClient.class) {
            if (defaultClient == null) {
                defaultClient = new OkHttpClient();
            }
            return defaultClient;
        }
    }
}
