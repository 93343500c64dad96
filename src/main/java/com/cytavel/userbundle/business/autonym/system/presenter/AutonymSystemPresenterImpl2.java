/*
 * Drives real-name certification through Alipay, or hands off to the certification page. initData
 * stores the launch parameters in fields, and every later step reads them. startAuth fetches an
 * order string, startAliGrant passes it to the Alipay grant, and a granted auth code goes to
 * verifyAlipayCode. Verification then ends in finishWithSuccess, in handleVerifyFailure, or in one
 * of two dialogs, depending on the status. Both end paths report through local broadcasts and the
 * shared CertAuthCallbackInstance, may route to desUrl, and close all autonym activities.
 * openAutonymPage instead starts AutonymActivity with the same stored parameters.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.alipayauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.router.Router;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogConfig;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction;
import com.cytavel.userbundle.business.autonym.tracking.AutonymTrackingHelper;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.business.login.service.LoginAuthApi;
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymSystemPresenterImpl2 extends AbstractPresenter implements AutonymSystemPresenter2 {

    /**
     * Set by the constructor and cleared in onDestroy.
     */
    private AutonymSystemView view;
    /**
     * When true, success also sends the autonym change broadcast, and openTypeCertStatus launches
     * pass it on as isCertStatus.
     */
    private boolean changed;
    /**
     * Used as the extra key of the completed broadcast and as the tracking key, and passed to
     * AutonymActivity when non-empty.
     */
    private String callbackKey;
    /**
     * Selects the request in startAuth: null or DEFAULT falls back to the login auth API.
     */
    private CertScope certScope;
    private int openType;
    private int adSource;
    private String desUrl;
    /**
     * Sent with the Alipay auth code in the verification request.
     */
    private String source;
    private boolean backToFrom;
    private boolean showPlatformHint;

    public AutonymSystemPresenterImpl2(Context context, AutonymSystemView view) {
        super(context, view);
        this.view = view;
    }


    @Override
    public void initData(int openType, boolean changed, String callbackKey, CertScope certScope, int adSource, String desUrl, String source, boolean backToFrom, boolean showPlatformHint) {
        this.openType = openType;
        this.changed = changed;
        this.callbackKey = callbackKey;
        this.certScope = certScope;
        this.adSource = adSource;
        this.desUrl = desUrl;
        this.source = source;
        this.backToFrom = backToFrom;
        this.showPlatformHint = showPlatformHint;
    }

    /**
     * The extra's name is the given string (callers pass callbackKey) and its int value is the
     * outcome: 0 after successful verification, 2 after a failed one.
     */
    public void sendCompletedBroadcast(Context context, String certScope, int status) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        intent.putExtra(certScope, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }



    /**
     * Hides the loading shown by startAuth, then passes the order string from the server to the
     * Alipay grant flow. A null AuthInfo or an empty info string stops here without starting the
     * grant.
     */
    private void startAliGrant(AuthInfo authInfo) {
        view.hideLoading();
        if (authInfo != null && !TextUtils.isEmpty(authInfo.getInfoStr())) {
            final AliPayAuthInfo setup = new AliPayAuthInfo();
            setup.setOrderInfo(authInfo.getInfoStr());
            AliAuthAgentGrantStatus mAliAuthServiceStatus = new AliAuthAgentGrantStatus(context);
            mAliAuthServiceStatus.startGrantAuthRequest(setup, new IAuthGrantListener() {
                @Override
                public void grantSuccess(AliAuthResultModel aliAuthResultModel) {
                    verifyAlipayCode(aliAuthResultModel.getAuthCode());
                }

                @Override
                public void grantFail(AliAuthResultModel aliAuthResultModel) {

                }
            });

        }
    }

    /**
     * Checks the auth code together with source on the server. The result is observed on the main
     * thread and disposed through the presenter's autoDispose. Success finishes with status 0.
     * Status 2017 shows the account-limit dialog, and 50004 shows a confirm dialog that reopens
     * the autonym page. Any other status shows the message and finishes with status 2. A failure
     * click event is tracked in all three failure branches.
     */
    private void verifyAlipayCode(String authCode) {
        view.showLoading();
        ServiceLocator.INSTANCE.getService(AliService.class).aliCheck(new AutonymAlipayAction(authCode, source))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiResultObserver<Object>() {
                    @Override
                    public void onApiFailed(int status, String message) {
                        super.onApiFailed(status, message);
                        view.hideLoading();
                        if (status == 2017) {
                            // 支付宝账号绑定超限
                            showAccountLimitDialog();
                        }else if(status == 50004){
                            showConfirmDialog();
                        } else {
                            view.showError(message);
                            handleVerifyFailure();
                        }
                        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_certification_failure");
                        UbtTracker.getInstance().track(clickButtonEvent);
                    }
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        handleVerifySuccess();
                        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_certification_succ");
                        UbtTracker.getInstance().track(clickButtonEvent);
                    }

                });
    }

    /**
     * 处理支付宝认证成功
     */

    private void handleVerifySuccess() {
        view.hideLoading();
        finishWithSuccess();
    }

    /**
     * 处理支付宝认证失败
     */

    private void handleVerifyFailure() {
        // Failure is reported with status 2 on two channels: the completed broadcast keyed by
        // callbackKey, and the shared callback, which is invoked only after its status is set.
        sendCompletedBroadcast(context, callbackKey, 2);
        CertAuthCallbackInstance.getInstance().setCertStatus(2);
        CertAuthCallbackInstance.getInstance().invoke();
        // The cast runs only when context is non-null and desUrl is non-empty, and then context
        // must be an Activity. The route opens before finishAll closes the autonym activities.
        if (null != context && CollectionUtils2.isNotEmpty(desUrl)
            && !((Activity) context).isFinishing()) {
            Router.createUriRequest(context,desUrl)
                .putExtra("certStatus", 2).start();
        }
        AutonymActivityManager.getInstance().finishAll();
    }

    /**
     * Success path, in order: the result broadcast with autonymResult 1 (only for
     * openTypeAliCert), the change broadcast when changed, the completed broadcast with status 0,
     * and the optional hint. Then come tracking, routing to desUrl with certStatus 0, and the
     * shared callback set to 0. Closing all autonym activities is last.
     */
    private void finishWithSuccess() {
        if(openType == AutonymFastActivity.openTypeAliCert){
            Intent localIntent = new Intent("com.cytavel.userbundle.autonym.result");
            localIntent.putExtra("autonymResult", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }
        if (changed) {
            Intent i = new Intent("com.cytavel.autonym.change");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
        sendCompletedBroadcast(context, callbackKey, 0);
        if (showPlatformHint) {
            view.showMessage(context.getString(R.string.user_platform_autonym_hint));
        }
        // Tracked under callbackKey; onDestroy calls AutonymTrackingHelper.clear with the same
        // key.
        AutonymTrackingHelper.track(callbackKey, 0, 1);
        if (null != context && CollectionUtils2.isNotEmpty(desUrl)) {
            Router.createUriRequest(context,desUrl)
                .putExtra("certStatus", 0).start();
        }
        CertAuthCallbackInstance.getInstance().setCertStatus(0);
        CertAuthCallbackInstance.getInstance().invoke();
        AutonymActivityManager.getInstance().finishAll();
    }

    /**
     * Shown for status 2017. The button tracks a click and opens the account page URL from
     * buildAliAuthUrl, only when context is non-null. The exposure event is tracked after the
     * dialog is shown.
     */
    private void showAccountLimitDialog() {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setTitle(getString(R.string.user_id_alipay_bind_account));
        dialogConfig.setButtonType(0);
        dialogConfig.setCloseListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                reportAccountLimitClick();
                String url = buildAliAuthUrl();
                if(context != null){
                    UrlRouter.with(context).url(url).open();
                }
            }
        });

        Drawable icon = ContextCompat.getDrawable(context, R.drawable.base_auth_alipay);
        // Throws NullPointerException if the icon resource cannot be loaded, before any dialog is
        // built.
        Objects.requireNonNull(icon);
        new HMUIDialogHelper.Builder06(context)
            .setMessage(getString(R.string.user_error_limit_alipay_autonym_content))
            .setTitle(getString(R.string.user_error_limit_alipay_autonym_title))
            .setImage(icon)
            .setCancelable(true)
            .setButton(dialogConfig)
            .build()
            .show();

        reportAccountLimitExpose();
    }



    /**
     * Shown for status 50004 and not cancelable. The button reopens the autonym page with the
     * stored parameters and dismisses the dialog, but does nothing when context is null.
     */
    private void showConfirmDialog() {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setTitle(getString(com.alipay.mobile.framework.R.string.confirm));
        dialogConfig.setButtonType(0);
        dialogConfig.setCloseListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
               if(context != null){
                   openAutonymPage();
                   HMUIDialogHelper.dismissDialog(view);
               }
            }
        });
        new HMUIDialogHelper.Builder06(context)
            .setTitle(getString(R.string.user_alipay_autonym_auth_not_pass_hint))
            .setCancelable(false)
            .setButton(dialogConfig)
            .build()
            .show();

    }

    /**
     * Picks the H5 path by gateway environment: "pro" adds no segment, and any other value adds
     * itself and a slash. For example, "uat" inserts "uat/" before "latest/".
     */
    private String buildAliAuthUrl() {
        String env = GatewayRouter.getInstance().getEnvironment();
        String envPath = "pro".equals(env) ? "" : env + "/";
        return "https://m.rideapp.example/AppAuthH5/" + envPath + "latest/index.html#/accounts/";
    }
    private void reportAccountLimitExpose() {
        ExposeEvent exposeEvent = new ExposeEvent("usr", "usr_certification_options",
            "usr_alipay_accounts_exceeded", "usr_alipay_accounts_exceeded", 1);
        UbtTracker.getInstance().track(exposeEvent);
    }


    private void reportAccountLimitClick() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded_click");
        UbtTracker.getInstance().track(clickButtonEvent);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown: drops the view reference and clears tracking for
        // callbackKey.
        view = null;
        AutonymTrackingHelper.clear(callbackKey);
    }

    @Override
    public void openAutonymPage() {
        Bundle bundle = new Bundle();

        bundle.putInt("openType", openType);
        bundle.putInt("adSource", adSource);
        bundle.putString("desUrl", desUrl);
        bundle.putString("source", source);
        bundle.putBoolean("backToFrom", backToFrom);
        bundle.putBoolean("showPlatformHint", showPlatformHint);

        // isCertStatus is false for default launches, equals changed for openTypeCertStatus
        // launches, and is left out for any other openType.
        if (openType == AutonymFastActivity.openTypeDefault) {
            bundle.putBoolean("isCertStatus", false);
        } else if (openType == AutonymFastActivity.openTypeCertStatus) {
            bundle.putBoolean("isCertStatus", changed);
        }
        // Put only when non-empty, so the started activity finds no callbackKey rather than an
        // empty one.
        if (!CollectionUtils2.isEmpty(callbackKey)) {
            bundle.putString("callbackKey", callbackKey);
        }
        AutonymActivity.start(context, bundle);
    }

    /**
     * Shows loading, then requests an AuthInfo. A non-null, non-DEFAULT certScope sends its string
     * to the autonym API; otherwise the login auth API gets a plain AuthAction. Both results go to
     * startAliGrant, which hides the loading again.
     */
    @Override
    public void startAuth() {
        view.showLoading();
        if (certScope != null && certScope != CertScope.DEFAULT) {
            AutonymAuthAction action = new AutonymAuthAction(certScope.getStr());
            ServiceLocator.INSTANCE.getService(AutonymApi.class).authAutonym(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiResultObserver<AuthInfo>(this) {
                    @Override
                    public void onApiSuccess(AuthInfo data) {
                        handleAuthInfo(data);
                    }

                    private void handleAuthInfo(AuthInfo data) {
                        // The base observer's onApiSuccess still runs with the data before the
                        // grant starts.
                        super.onApiSuccess(data);
                        view.hideLoading();
                        startAliGrant(data);
                    }
                });
        } else {
            ServiceLocator.INSTANCE.getService(LoginAuthApi.class).requestAuth(new AuthAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiResultObserver<AuthInfo>(this) {
                    @Override
                    public void onApiSuccess(AuthInfo data) {
                        handleAuthInfo(data);
                    }

                    private void handleAuthInfo(AuthInfo data) {
                        super.onApiSuccess(data);
                        startAliGrant(data);
                    }
                });
        }
    }
}
