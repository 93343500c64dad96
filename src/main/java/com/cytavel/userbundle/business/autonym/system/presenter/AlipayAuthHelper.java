/*
 * Runs an Alipay authorization that ends by binding the resulting auth code to the logged-in user.
 * setCallback stores the AlipayAuthCallback and also starts the chain. The chain fetches order
 * info from LoginApi or AutonymApi depending on certScope, then opens the auth screen of the
 * ALIPAY platform through HelloThirdPartyAuth. Finally it calls AliService.bindAlipayAuthId with
 * the auth code and the current user's guid. Network and platform failures are forwarded to
 * callback.onAuthFailed, but an empty order string, a missing platform or a null result model ends
 * the flow with no callback at all. Only a successful bind calls onAuthSuccess.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.alipayauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.listener.AuthListener;
import com.cytavel.user.service.services.alipayauth.callback.AlipayAuthCallback;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.BindAliPayIdAction;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AlipayAuthHelper {

    /**
     * May be null; every notification checks it first, so a null callback turns results into
     * no-ops.
     */
    private AlipayAuthCallback callback;
    private Context context;
    private CertScope certScope;

    /**
     * certScope is fixed for the lifetime of the helper and picks the order-info endpoint on each
     * setCallback.
     */
    public AlipayAuthHelper(Context context, CertScope certScope) {
        this.context = context;
        this.certScope = certScope;
    }

    private void startAlipayAuth(AuthInfo authInfo) {
        // Empty order info stops the flow silently, without telling the callback.
        if (authInfo == null || TextUtils.isEmpty(authInfo.getInfoStr())) {
            return;
        }
        // The platform registered under "ALIPAY" is cast to AliPayAuthPlatform. A null lookup
        // skips the auth and no callback is made.
        AliPayAuthPlatform platform = (AliPayAuthPlatform) HelloThirdPartyAuth.getTargetPlatform("ALIPAY");
        if (platform != null) {
            AliPayAuthInfo aliPayAuthInfo = new AliPayAuthInfo();
            aliPayAuthInfo.setOrderInfo(authInfo.getInfoStr());
            platform.startAuth(context, aliPayAuthInfo, new AuthListener() {
                @Override
                public void onSuccess(Object object) {
                    // The platform's result object is cast to AliAuthResultModel before the auth
                    // code is read.
                    onAuthResult((AliAuthResultModel) object);
                }

                // Plain helper on the anonymous listener, not an interface method. A null model is
                // dropped without any callback.
                public void onAuthResult(AliAuthResultModel resultModel) {
                    if (resultModel != null) {
                        bindAlipayAuthId2(resultModel.getAuthCode());
                    }
                }

                @Override
                public void onFailed(String code, String message) {
                    // Platform failure codes arrive as strings. A numeric one such as "42" becomes
                    // 42, while a non-numeric or null code throws inside the try and leaves -1.
                    int c = -1;
                    try {
                        c = Integer.parseInt(code);
                    } catch (Exception e) {
                        //ignore
                    }
                    if (callback != null) {
                        callback.onAuthFailed(c, message);
                    }
                }
            });
        }
    }

    private void bindAlipayAuthId2(String authCode) {
        // The current user's guid comes from AccountManager, so a logged-in user is needed here;
        // the third argument is sent as the literal "1".
        ServiceLocator.INSTANCE.getService(AliService.class).bindAlipayAuthId(new BindAliPayIdAction(authCode, AccountManager.getInstance().getUserInfo().getGuid(), "1"))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiResultObserver<Object>() {
            @Override
            public void onApiSuccess(@androidx.annotation.NonNull Object o) {
                super.onApiSuccess(o);
                if (callback != null) callback.onAuthSuccess();
            }

            // Skips super.onApiFailed and passes the server error code and message straight to the
            // callback.
            @Override
            public void onApiFailed(int errorCode, String msg) {

                if (callback != null)
                    callback.onAuthFailed(errorCode, msg);
            }
        });
    }

    /**
     * Setting the callback is also the trigger for the whole flow. Each call sends a new
     * order-info request, so two calls start two auth flows that report to the latest callback.
     */
    public void setCallback(AlipayAuthCallback callback) {
        this.callback = callback;
        Observable<HiResponse<AuthInfo>> observable;
        ApiResultObserver observer;
        // Null or DEFAULT scope uses LoginApi.observeAuth; any other scope uses
        // AutonymApi.authAutonym with certScope.getStr(). The observers of both branches are
        // otherwise identical.
        if (certScope == null || certScope == CertScope.DEFAULT) {
            observable = ServiceLocator.INSTANCE.getService(LoginApi.class).observeAuth(new AuthAction())
                    .observeOn(AndroidSchedulers.mainThread());

            observer = new ApiResultObserver<AuthInfo>() {
                @Override
                public void onApiSuccess(@androidx.annotation.NonNull AuthInfo o) {
                    super.onApiSuccess(o);
                    startAlipayAuth(o);
                }

                @Override
                public void onApiFailed(int errorCode, String msg) {
                    // The callback is read from the field when the failure arrives, so a later
                    // setCallback changes who is notified.
                    if (AlipayAuthHelper.this.callback != null) {
                        AlipayAuthHelper.this.callback.onAuthFailed(errorCode, msg);
                    }
                }
            };
        } else {
            observable = ServiceLocator.INSTANCE.getService(AutonymApi.class).authAutonym(new AutonymAuthAction(certScope.getStr()))
                    .observeOn(AndroidSchedulers.mainThread());

            observer = new ApiResultObserver<AuthInfo>() {
                @Override
                public void onApiSuccess(@androidx.annotation.NonNull AuthInfo o) {
                    super.onApiSuccess(o);
                    startAlipayAuth(o);
                }

                @Override
                public void onApiFailed(int errorCode, String msg) {
                    if (AlipayAuthHelper.this.callback != null) {
                        AlipayAuthHelper.this.callback.onAuthFailed(errorCode, msg);
                    }
                }
            };
        }

        // The request is only sent once this subscribe happens.
        observable.subscribe(observer);
    }
}
