/*
 * Drives a fast autonym flow that verifies the user through an Alipay grant. initData must run
 * first, because every later step reads the open type, change flag, callback key, cert scope and
 * navigation targets it stores. loadAuthInfo fetches an order string, using LoginService when the
 * scope is absent or DEFAULT and AutoymService with the scope otherwise. startAliGrant hands that
 * string to AliAuthAgentGrantStatus, and a granted auth code is checked through AliService. The
 * check's reply leads to finishWithSuccess, finishWithFailure or one of two dialogs; both finish
 * paths notify listeners by local broadcast and through CertAuthCallbackInstance, may route to
 * desUrl, and then close every screen held by AutonymStackManager.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.framework.R;
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.AutoymService;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction;
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil;
import com.cytavel.userbundle.business.login.datasource.LoginService;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class AutonymFastPresenterImpl extends AbstractMustLoginPresenter implements AutonymFastPresenter {

    private View view;
    /**
     * Compared with the OPEN_TYPE constants of AutonymFastActivity to set the isCertStatus extra,
     * and to decide whether success sends the result broadcast.
     */
    private int openType;
    private boolean changed;
    /**
     * Key supplied by the caller; it names the extra in the completed broadcast and is removed
     * from AutonymUtil in onDestroy.
     */
    private String callbackKey;
    /**
     * Null or DEFAULT selects the LoginService request in loadAuthInfo; any other scope is sent to
     * AutoymService as its string.
     */
    private CertScope certScope;
    private int adSource;
    /**
     * Route opened after either outcome, carrying a certStatus extra of 0 or 2; when it is empty,
     * no route opens.
     */
    private String desUrl;

    private String source;
    private boolean backToFrom;
    /**
     * When true, success shows a message before the screens close.
     */
    private boolean showPlatformHint;

    public AutonymFastPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void initData(int openType, boolean changed, String key, CertScope scope, int adSource,
                         String desUrl, String source, boolean backToFrom,
                         boolean showPlatformHint) {
        this.openType = openType;
        this.changed = changed;
        this.callbackKey = key;
        certScope = scope;
        this.adSource = adSource;
        this.desUrl = desUrl;
        this.source = source;
        this.backToFrom = backToFrom;
        this.showPlatformHint = showPlatformHint;
    }

    @Override
    public void openAutonymPage() {
        // Copies the values stored by initData into a Bundle for AutonymActivity; without initData
        // the field defaults (0, false, null) are sent.
        Bundle bundle = new Bundle();
        bundle.putInt("openType", openType);
        bundle.putInt("adSource", adSource);
        bundle.putString("desUrl", desUrl);
        bundle.putString("source", source);
        bundle.putBoolean("backToFrom", backToFrom);
        bundle.putBoolean("showPlatformHint", showPlatformHint);

        // isCertStatus is false for a new open, equals the change flag for a change open, and is
        // left out for any other open type.
        if (openType == AutonymFastActivity.OPEN_TYPE_NEW) {
            bundle.putBoolean("isCertStatus", false);
        } else if (openType == AutonymFastActivity.OPEN_TYPE_CHANGE) {
            bundle.putBoolean("isCertStatus", changed);
        }

        // callbackKey is added only when non-empty, so AutonymActivity receives no key rather than
        // an empty one.
        if (!EmptyUtils.isEmpty(callbackKey)) {
            bundle.putString("callbackKey", callbackKey);
        }
        AutonymActivity.start(context, bundle);
    }

    @Override
    public void loadAuthInfo() {
        // Loading is shown here and hidden in startAliGrant on both branches, including when no
        // usable order string arrives.
        view.showLoading();
        if (certScope == null || certScope == CertScope.DEFAULT) {
            UserNetClient.INSTANCE.create(LoginService.class)
                    .authInfo(new AuthAction())
                    .a(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .a(new ApiObserver<AuthInfo>(this) {
                        @Override
                        public void onApiSuccess(AuthInfo info) {
                            super.onApiSuccess(info);
                            startAliGrant(info);
                        }
                    });
        } else {
            UserNetClient.INSTANCE.create(AutoymService.class)
                    .autonymAuthInfo(new AutonymAuthAction(certScope.getStr()))
                    .a(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .a(new ApiObserver<AuthInfo>(this) {
                        @Override
                        public void onApiSuccess(AuthInfo info) {
                            super.onApiSuccess(info);
                            view.hideLoading();
                            startAliGrant(info);
                        }
                    });
        }
    }

    private void startAliGrant(AuthInfo info) {
        view.hideLoading();
        // Without an order string the flow stops after hiding the loading state, and no grant is
        // started.
        if (info == null || TextUtils.isEmpty(info.getInfoStr())) {
            return;
        }
        AuthOrderInfo authInfo = new AuthOrderInfo();
        authInfo.setOrderInfo(info.getInfoStr());

        AliAuthAgentGrantStatus helper = new AliAuthAgentGrantStatus(context);
        helper.startGrantAuthRequest(authInfo, new IAuthGrantListener() {
            @Override
            public void grantFail(AliAuthResultModel aliAuthResultModel) {

            }

            @Override
            public void grantSuccess(AliAuthResultModel aliAuthResultModel) {
                // Only a successful grant continues, passing its auth code on to the server check.
                checkAliAccount(aliAuthResultModel.getAuthCode());
            }
        });
    }

    /**
     * 校验支付宝授权码
     */
    private void checkAliAccount(String authCode) {
        // Loading is shown again for the server check and hidden in every failure branch, or in
        // onCheckPassed on success.
        view.showLoading();
        UserNetClient.INSTANCE.create(AliService.class)
                .aliCheck(new AutonymAlipayAction(authCode, source))
                .a(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .a(new ApiObserver<Object>() {
                    @Override
                    public void onApiFailed(int code, String mgs) {
                        super.onApiFailed(code, mgs);
                        view.hideLoading();
                        // Codes 2017 and 50004 open dialogs and leave the screens open; any other
                        // code shows the server message and runs the failure path, which closes
                        // them.
                        if (code == 2017) {
                            showAccountsExceeded();
                        } else if (code == 50004) {
                            showConfirmDialog();
                        } else {
                            view.showError(mgs);
                            finishWithFailure();
                        }
                        // The failure click event is tracked for every failure code, after the
                        // branch above has run.
                        ClickButtonEvent event
                                = new ClickButtonEvent("usr"
                                , "usr_certification_options"
                                , "usr_alipay_certification_failure");
                        HiUBT.getInstance().track(event);
                    }

                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        // Success tracking runs only after onCheckPassed has already broadcast,
                        // routed and closed the screens.
                        onCheckPassed();
                        ClickButtonEvent event
                                = new ClickButtonEvent("usr"
                                , "usr_certification_options"
                                , "usr_alipay_certification_succ");
                        HiUBT.getInstance().track(event);
                    }
                });
    }

    private void onCheckPassed() {
        view.hideLoading();
        finishWithSuccess();
    }

    private void finishWithFailure() {
        // Failure reports result 2 on both the completed broadcast and the callback instance,
        // before any routing happens.
        sendCompletedBroadcast(context, callbackKey, 2);
        CertAuthCallbackInstance.getInstance().setResultCode(2);
        CertAuthCallbackInstance.getInstance().invoke();
        // context is cast to Activity here, so this path relies on the presenter being built with
        // one. The redirect to desUrl carries certStatus = 2 and is skipped if that activity is
        // already finishing; it opens before the screens are closed.
        if (context != null && EmptyUtils.isNotEmpty(desUrl)) {
            //认证失败跳转
            if (!((Activity) context).isFinishing()) {
                HelloRouter.build(context, desUrl).putExtra("certStatus",
                        2).start();
            }
        }
        // Closes all autonym screens last, after the route to desUrl has been started.
        AutonymStackManager.getInstance().finishAll();
    }

    private void finishWithSuccess() {
        // 认证成功
        if (openType == AutonymFastActivity.OPEN_TYPE_RESULT) {
            Intent intent = new Intent("com.cytavel.userbundle.autonym.result");
            intent.putExtra("autonymResult", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        // A change flow also announces the change under its own action.
        if (changed) {
            Intent intent = new Intent("com.cytavel.autonym.change");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        // Result 0 marks success in the completed broadcast, in contrast to 2 in
        // finishWithFailure.
        sendCompletedBroadcast(context, callbackKey, 0);
        if (showPlatformHint){
            view.showMessage(context.getString(2131823818));
        }
        // Also reports to whatever AutonymUtil holds under callbackKey.
        AutonymUtil.notifyResult(callbackKey, 0, 1);
        // Unlike the failure path, this route opens without checking whether the activity is
        // finishing.
        if(context!=null&&EmptyUtils.isNotEmpty(desUrl)){
            //认证跳转
            HelloRouter.build(context, desUrl).putExtra("certStatus",
                0).start();
        }
        CertAuthCallbackInstance.getInstance().setResultCode(0);
        CertAuthCallbackInstance.getInstance().invoke();
        // The screens close only after every notification and the route have been issued.
        AutonymStackManager.getInstance().finishAll();
    }

    public void sendCompletedBroadcast(Context context, String key, int result) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        // The extra's name is the key itself and its value is the result code, so a receiver reads
        // it back with the key it was given.
        intent.putExtra(key, result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        // Removes whatever AutonymUtil holds under callbackKey once the presenter is destroyed.
        AutonymUtil.removeCallback(callbackKey);
    }

    private void showAccountsExceeded() {
        // Shown for failure code 2017 as a cancelable dialog with one button, which tracks a click
        // and opens the accounts web page.
        IDialogContentProvider.ButtonParams buttonParam = new IDialogContentProvider.ButtonParams();
        buttonParam.setText(getString(2131823600));
        buttonParam.setStyle(0);
        buttonParam.setClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(android.view.View view) {

                clickAccountsExceeded();

                String url = getAccountsUrl();
                if (context != null) {
                    WebStarter.with(context).url(url).start();
                }
            }
        });
        new HMUIDialogHelper.Builder06(context)
                .setTitle(getString(2131820856))
                .setMessage(getString(2131820877))
                .setImage(
                        Objects.requireNonNull(ContextCompat.getDrawable(context,
                                2131232526))
                )
                .setCancelable(true)
                .addButton(buttonParam)
                .build()
                .show();

        // The exposure event is tracked each time the dialog is shown.
        exposeAccountsExceeded();
    }

    /**
     * Uses the same address rule as the result presenter: "pro" adds no segment, while other
     * environment names add one, e.g. "test/" before latest/.
     */
    private String getAccountsUrl() {
        String env = EnvironmentManger.getInstance().getEnv();
        return "https://m.service.example/AppAuthH5/" + (!"pro".equals(env) ? env + "/" : "") + "latest/index.html#/accounts/";
    }

    private void exposeAccountsExceeded() {
        ExposeEvent e = new ExposeEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded", "usr_alipay_accounts_exceeded", 1);
        HiUBT.getInstance().track(e);
    }

    private void clickAccountsExceeded() {
        ClickButtonEvent e = new ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded_click");
        HiUBT.getInstance().track(e);
    }

    private void showConfirmDialog() {
        // Shown for failure code 50004; the dialog is not cancelable, so its confirm button is the
        // only way out.
        IDialogContentProvider.ButtonParams buttonParam = new IDialogContentProvider.ButtonParams();
        buttonParam.setText(getString(R.string.confirm));
        buttonParam.setStyle(0);
        buttonParam.setClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(android.view.View view) {
                // Opens AutonymActivity with the stored bundle values, then dismisses the dialog
                // through the clicked button view; nothing happens when context is null.
                if (context != null) {
                    openAutonymPage();
                    HMUIDialogHelper.dismiss(view);
                }
            }
        });
        new HMUIDialogHelper.Builder06(context)
                .setMessage(getString(2131823607))
                .setCancelable(false)
                .addButton(buttonParam)
                .build()
                .show();
    }
}
