/*
 * Runs a two-step Alipay grant authorization and reports its result. requestAuth fetches an order
 * string from one of two endpoints, chosen by certScope. startGrantAuth hands that string to
 * AliAuthAgentGrantStatus. When the grant succeeds, checkAliAuth sends the returned auth code to
 * AliService.aliCheck. Outcomes after the grant step are reported through
 * AutonymTrackingHelper.notifyResult under callbackKey, while a failure to fetch the order info
 * only shows a toast. init must run before requestAuth, because context, callbackKey and certScope
 * are read from fields that are null until it sets them.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction;
import com.cytavel.userbundle.business.autonym.tracking.AutonymTrackingHelper;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AliGrantAuthHelper {

    /**
     * Used both for toasts and to build the grant status object, so it must be able to show UI.
     */
    private Context context;
    /**
     * Key under which every tracking result of this helper is reported.
     */
    private String callbackKey;

    /**
     * Selects the order-info endpoint: null or DEFAULT goes to LoginApi, and any other scope goes
     * to AutonymApi with its getStr() value.
     */
    private CertScope certScope;

    /**
     * A null info, or one with an empty order string, is dropped here, so no grant screen opens
     * and no tracking result is sent.
     */
    private void startGrantAuth(AuthInfo info) {
        if (info == null || TextUtils.isEmpty(info.getInfoStr())) {
            return;
        }
        AuthOrderInfo authOrderInfo = new AuthOrderInfo();
        authOrderInfo.setOrderInfo(info.getInfoStr());

        AliAuthAgentGrantStatus grantStatus = new AliAuthAgentGrantStatus(context);
        grantStatus.startGrantAuthRequest(authOrderInfo, new IAuthGrantListener() {
            @Override
            public void grantSuccess(AliAuthResultModel resultModel) {
                // A granted result is not final; the auth code must still pass the server check
                // before success is reported.
                checkAliAuth(resultModel.getAuthCode());
            }

            @Override
            public void grantFail(AliAuthResultModel aliAuthResultModel) {
                // A failed grant reports with first argument 1, while both server-check outcomes
                // pass 0, which keeps the two failure stages apart.
                reportGrantFail();
            }
        });

    }

    private void checkAliAuth(String code) {
        AutonymAlipayAction action = new AutonymAlipayAction(code, "");
        // The success payload is ignored; only whether the check call succeeded decides which
        // report is sent.
        ServiceLocator.INSTANCE.getService(AliService.class).aliCheck(action)
                .a(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<Object>() {

                    @Override
                    public void onApiSuccess(@androidx.annotation.NonNull Object o) {
                        super.onApiSuccess(o);
                        reportSuccess();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        super.onApiFailed(errorCode, msg);
                        // The server message is toasted before the (0, 0) failure result is
                        // reported.
                        HMUIToast.toast(context, msg);
                        reportFailure();
                    }
                });
    }

    /**
     * The three report methods differ only in their last two arguments: (0, 1) for a passed check,
     * (0, 0) for a failed check, and (1, 0) for a failed grant.
     */
    private void reportSuccess() {
        AutonymTrackingHelper.notifyResult(callbackKey, 0, 1);
    }

    private void reportFailure() {
        AutonymTrackingHelper.notifyResult(callbackKey, 0, 0);
    }

    private void reportGrantFail() {
        AutonymTrackingHelper.notifyResult(callbackKey, 1, 0);
    }

    //请求鉴权信息
    public void requestAuth() {
        io.reactivex.z<AuthInfo> observable;
        ApiResultObserver observer;
        // Both branches build observers with the same behaviour and differ only in the source
        // call. For example, scope null or DEFAULT calls LoginApi.requestAuthInfo(new
        // AuthAction()), and any other scope calls AutonymApi.requestCertAuthInfo with
        // certScope.getStr().
        if (certScope == null || certScope == CertScope.DEFAULT) {
            observable = ServiceLocator.INSTANCE.getService(LoginApi.class).requestAuthInfo(new AuthAction())
                    .a(AndroidSchedulers.mainThread());

            observer = new ApiResultObserver<AuthInfo>() {
                @Override
                public void onApiSuccess(@androidx.annotation.NonNull AuthInfo o) {
                    super.onApiSuccess(o);
                    startGrantAuth(o);
                }

                @Override
                public void onApiFailed(int errorCode, String msg) {
                    super.onApiFailed(errorCode, msg);

                    // A failure to obtain the order info only toasts; unlike later failures, no
                    // notifyResult is sent.
                    HMUIToast.toast(context, msg);
                }
            };
        } else {
            observable = ServiceLocator.INSTANCE.getService(AutonymApi.class).requestCertAuthInfo(new AutonymAuthAction(certScope.getStr()))
                    .a(AndroidSchedulers.mainThread());

            observer = new ApiResultObserver<AuthInfo>() {
                @Override
                public void onApiSuccess(@androidx.annotation.NonNull AuthInfo o) {
                    super.onApiSuccess(o);
                    startGrantAuth(o);
                }

                @Override
                public void onApiFailed(int errorCode, String msg) {
                    super.onApiFailed(errorCode, msg);

                    HMUIToast.toast(context, msg);
                }
            };
        }

        // Subscribing is what sends the request; nothing goes out before this line.
        observable.subscribe(observer);

    }

    /**
     * Must be called before requestAuth; calling it again replaces all three values for the next
     * request.
     */
    public void init(Context context, String cbKey, CertScope scope){
        this.context = context;
        this.callbackKey = cbKey;
        this.certScope = scope;
    }

}
