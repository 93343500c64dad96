package com.cytavel.paybundle.model.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.net.command.callback.ResultCallback;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.dalbelio.module.pay.data.PayProData;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fetches the pay config of a business type: posts {"action","businessType","token"} to apiUrl
 * and answers the callback on the main thread with the "data" of a code-0 reply, else onFailed.
 */
public class PayConfigRequest {
    /** The config action when the page names none, as the user pay config request uses. */
    private static final String DEFAULT_ACTION = "user.deposit.configInfo";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String action;
    private final String apiUrl;
    private String businessType;
    private boolean hasForce;
    private String token;
    private ResultCallback<PayProData> callback;

    public PayConfigRequest(String apiUrl) {
        this(DEFAULT_ACTION, apiUrl);
    }

    public PayConfigRequest(String action, String apiUrl) {
        this.action = action;
        this.apiUrl = apiUrl;
    }

    public PayConfigRequest setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    public PayConfigRequest setHasForce(boolean hasForce) {
        this.hasForce = hasForce;
        return this;
    }

    public PayConfigRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public PayConfigRequest buildCmd(Context context, ResultCallback<PayProData> callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        String body;
        try {
            body = new JSONObject().put("action", action).put("businessType", businessType)
                    .put("token", token).toString();
        } catch (Exception e) {
            answer(-1, e.getMessage(), null);
            return;
        }
        Request request = new Request.Builder().url(apiUrl).post(RequestBody.create(JSON, body)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(-1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : null;
                try {
                    JSONObject json = new JSONObject(text);
                    int code = json.optInt("code", -1);
                    PayProData data = code == 0 ? JsonUtils.parseObject(json.optString("data"), PayProData.class) : null;
                    answer(data == null && code == 0 ? -1 : code, json.optString("msg"), data);
                } catch (Exception e) {
                    answer(-1, "pay config reply is no json", null);
                }
            }
        });
    }

    private void answer(int code, String msg, PayProData data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null || callback.isDestroy()) {
                return;
            }
            if (data != null) {
                callback.onPayDataReceived(data);
            } else {
                callback.onFailed(code, msg);
            }
        });
    }
}
