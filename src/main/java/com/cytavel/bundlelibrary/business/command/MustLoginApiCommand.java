/*
 * Sends one HTTP API request for a logged-in user and converts the ApiResponse payload into the
 * caller's Data type. The base class loads the stored user and calls executeRequest, which stamps
 * token, optional ticket and version onto the request before submitting it. Responses that pass
 * the base class's success check reach handleResponse, which reports to the same callback that was
 * given to the base class.
 */
package com.cytavel.bundlelibrary.business.command;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.cytavel.bundlelibrary.business.command.impl.AbstractMustLoginApiCommandImpl;
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.util.ContextUtils;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.publicbundle.utils.PackageUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MustLoginApiCommand<Data> extends AbstractMustLoginApiCommandImpl<ApiResponse> {

    private String url;

    private MustLoginApiRequest request;

    private String action2;

    /**
     * Same object as the callback passed to super, kept with its ResultCallback type so
     * onApiSuccess can receive converted Data.
     */
    private ResultCallback<Data> callback3;

    public MustLoginApiCommand(Context context, String url, MustLoginApiRequest request, String action, boolean dataRequired, ResultCallback<Data> callback) {
        super(context, dataRequired, callback);
        this.url = url;
        this.request = request;
        this.action2 = action;
        this.callback3 = callback;
    }

    @Override
    protected void executeRequest(UserInfo userInfo, NetCallback<ApiResponse> netCallback) {
        request.setToken(userInfo.getToken());
        //http添加ticket参数
        String ticket = AccountManager.getInstance().getAccountInfo().getTicket();
        if (!TextUtils.isEmpty(ticket)) {
            request.setTicket(ticket);
        }
        // Fills in the version only when the caller left it empty; an explicit version is kept.
        if (TextUtils.isEmpty(request.getVersion())) {
            request.setVersion(ContextUtils.formatVersion(PackageUtil.getVersionName(context)));
        }
        CKNetworking.client().submitHttpRequest(url, request, netCallback);
        // Records request.getAction() as the action and the constructor's action string as its
        // parameter.
        if (!TextUtils.isEmpty(action2)) {
            recordAction(request.getAction(), action2);
        }
    }

    @Override
    protected void handleResponse(ApiResponse response) {
        if (callback3 != null && !callback3.isDestroy()) {
            Object apiData = response.getData();
            // A null payload is a success with null only when dataRequired is false; otherwise it
            // is failure -1 with an empty message.
            if (apiData == null) {
                if (!dataRequired) {
                    callback3.onApiSuccess(null);
                } else {
                    callback3.onFailed(-1, "");
                }
                return;
            }
            Data data = null;
            // Maps are serialised back to JSON and parsed into getDataClazz(); a parse exception
            // is printed and leaves data null.
            if (apiData instanceof Map) {
                try {
                    data = (Data) JsonUtils2.fromJson(JsonUtils2.toJson(apiData), request.getDataClazz());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (apiData instanceof String || apiData instanceof Boolean || apiData instanceof Integer) {
                data = (Data) apiData;
            } else if (apiData instanceof List) {
                try {
                    data = (Data) JsonUtils2.fromJson(new JSONArray(JsonUtils2.toJson(apiData)).toString(), request.getDataClazz());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Payload types not matched above, such as a Double or Long, end here as failure -99,
            // as do failed conversions; an exception thrown from this method becomes -999999 in
            // the base class.
            if (data == null) {
                callback3.onFailed(-99, "");
            } else {
                callback3.onApiSuccess(data);
            }
        }
    }
}
