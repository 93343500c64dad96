package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.corebundle.helper.ResponseChecker;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.command.inter.CommandContract;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.socketmanager.NetCallback;

import java.util.List;
import java.util.Map;

/**
 * Calls an API that needs no login: posts the request to apiUrl and answers the callback with the
 * reply's data read into the request's data class. With hasDialog the screen (a LoadingView)
 * shows its loading indicator while the call runs.
 */
public class ApiCommand<Data> extends AbstractIOCommand {

    private final ApiRequest<Data> request;
    private final String apiUrl;
    private final boolean hasDialog;
    private final ApiCallback<Data> callback;
    private CommandContract.NetCallback2 netCallback;

    public ApiCommand(Context context, ApiRequest<Data> request, String apiUrl, boolean hasDialog, ApiCallback<Data> callback) {
        super(context);
        this.request = request;
        this.apiUrl = apiUrl;
        this.hasDialog = hasDialog;
        this.callback = callback;
    }

    public void setNetCallback(CommandContract.NetCallback2 netCallback) {
        this.netCallback = netCallback;
    }

    @Override
    public void run() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loading(true);
                CKNetworking.client().submitHttpRequest(apiUrl, request, new NetCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Object result) {
                        loading(false);
                        handle((ApiResponse) result);
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        loading(false);
                        new NetErrorCommand(context, netCallback).execute();
                        fail(-10001, msg);
                    }

                    @Override
                    public void onCancel() {
                        loading(false);
                        if (callback != null && !callback.isDestroy()) {
                            callback.onCanceled();
                        }
                    }
                });
            }
        });
    }

    private void handle(ApiResponse response) {
        if (!ResponseChecker.isSuccess(response, true)) {
            fail(response != null ? response.getCode() : -10002, response != null ? response.getMsg() : "");
            return;
        }
        if (callback == null || callback.isDestroy()) {
            return;
        }
        Object apiData = response.getData();
        Data data = null;
        try {
            if (apiData instanceof Map || apiData instanceof List) {
                data = JsonUtils2.fromJson(JsonUtils2.toJson(apiData), request.getDataClazz());
            } else if (apiData != null) {
                data = request.getDataClazz().cast(apiData);
            }
        } catch (Exception e) {
            data = null;
        }
        if (data == null) {
            callback.onFailed(-99, "");
        } else {
            callback.onApiSuccess(data);
        }
    }

    private void fail(int code, String msg) {
        if (callback != null && !callback.isDestroy()) {
            callback.onFailed(code, msg);
        }
    }

    private void loading(boolean show) {
        if (hasDialog && context instanceof LoadingView) {
            if (show) {
                ((LoadingView) context).showLoading();
            } else {
                ((LoadingView) context).hideLoading();
            }
        }
    }
}
