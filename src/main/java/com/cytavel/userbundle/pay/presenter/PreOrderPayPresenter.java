/*
 * Drives one payment for a pre-order of type T. requestPay stores the price and pay type, fetches
 * and caches the payment config if needed, and then openVip hands it to CarkeyPayModuleCore. When
 * the module asks for a pre-order, the action is set on the stored preOrder and onPreOrderReady
 * passes it to the subclass. A PreOrderModel that reaches onApiSuccess goes to sendPreOrderResult,
 * which returns it to the module and waits for the final code. setPreOrder must run first;
 * otherwise the pre-order step stops with loading still shown.
 */
package com.cytavel.userbundle.pay.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalbelio.module.pay.CarkeyPayModuleCore;
import com.dalbelio.module.pay.exception.FormatException;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.dalbelio.module.pay.intf.IPayPreOrder;
import com.cytavel.bundlelibrary.business.command.ResultCallback;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.networking.http.core.callback.ApiSuccessCallback;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.config.ServerEnvConfig;
import com.cytavel.userbundle.config.UserRequestConfig;
import com.cytavel.userbundle.pay.PayApi;
import com.cytavel.userbundle.pay.model.api.PayConfigAction;
import com.cytavel.userbundle.pay.model.entity.PayConfigData;
import com.cytavel.userbundle.pay.model.entity.PreOrder;
import com.cytavel.userbundle.pay.model.entity.PreOrderModel;
import com.cytavel.userbundle.utils.UserLoginUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class PreOrderPayPresenter<T extends PreOrder> extends AbstractMustLoginPresenter implements
        ResultCallback, ApiSuccessCallback, PreOrderPayView {


    private PreOrderPayView.PreOrderPayCallback view;
    public int payType;
    /**
     * Cached after the first successful fetch, so later requestPay calls skip the network and
     * reuse it; openVip overwrites its payType and price on each call.
     */
    private PayConfigData payConfig;
    /**
     * Created in loadAccount and destroyed after every pay result, so openVip recreates it for the
     * next payment.
     */
    private CarkeyPayModuleCore payModule;
    private T preOrder;
    private String price;

    private String configKey; //配置key
    /**
     * Optional override placed on the config request; it has an effect only while payConfig has
     * not been fetched yet.
     */
    private String action; //配置请求的action


    public PreOrderPayPresenter(Context context, String configKey, PreOrderPayView.PreOrderPayCallback callback) {
        super(context, callback);
        this.configKey = configKey;
        this.view = callback;
        loadAccount();
    }

    private void loadAccount() {

        ServerEnvConfig config = UserRequestConfig.getInstance().getConfig();

        // Without the shared config there is no version or encryption flag, so no module is
        // created and payModule stays null.
        if (null == config) {
            return;
        }

        payModule = new CarkeyPayModuleCore(context);
        payModule.setIsHttps(true);
        payModule.setWxPayAppId("YOUR_WX_PAY_APP_ID");
        payModule.registerParam(config.getVersion(),
                UserLoginUtils.getChannelName(context),
                UserLoginUtils.getChannelId(context));
        payModule.setIsEnc(config.isEnc());
        payModule.init();

    }

    private void openVip() {
        // Loading is hidden first so every early return below leaves the screen idle; the
        // pre-order callback shows it again.
        view.hideLoading();
        if (payConfig == null) {
            return;
        }

        if (payModule == null) {
            loadAccount();
        }
        // Still null means the shared config is absent, and the request ends without showing any
        // error.
        if (payModule == null) {
            return;
        }

        LoginInfo2 info = AccountManager.getInstance().getAccountInfo();

        if (info == null || TextUtils.isEmpty(info.getToken())) {
            notLoginOrTokenInvalidError();
            return;
        }

        // Registered on every call, so the module uses the token and key of the account stored at
        // that moment.
        payModule.registerTokenKey(info.getToken(), info.getKey());

        payConfig.setPayType(payType);
        payConfig.setPrice(price);
        try {
            payModule.doPay(payConfig, new IPayPreOrder() {
                @Override
                public void initPreOrder(String s) {
                    view.showLoading();
                    if (preOrder == null) {
                        return;
                    }
                    // payType 1 selects getWxAction; any other value, such as 2, selects
                    // getAliAction.
                    preOrder.setAction(payType == 1 ? payConfig.getWxAction() : payConfig.getAliAction());
                    onPreOrderReady(preOrder);


                }
            });
        } catch (FormatException e) {
            // A malformed config only logs the stack trace and a pay_format_error event with the
            // config text; the user sees no error, and loading is already hidden.
            e.printStackTrace();
            HashMap<String, String> data = new HashMap<>(1);
            data.put("payConfig", payConfig.toString());
            UbtUtil.addPlatformCustomEvent("pay_format_error", data);
        }

    }

    protected abstract void onPayFinished(int code);

    /**
     * Receives the stored pre-order once its action is set and loading is shown; a PreOrderModel
     * that later reaches onApiSuccess continues the flow, and onFailed shows the error.
     */
    protected abstract void onPreOrderReady(T preOrder);

    protected void showPreOrderError(int code, String error) {
        view.hideLoading();
        view.showError(error);
    }

    public void sendPreOrderResult(PreOrderModel data) {

        // Wraps the model as JSON with code 0 and the model under data before passing it to the
        // module.
        Map<String, Object> datas = new HashMap<>(2);
        datas.put("code", 0);
        datas.put("data", data);

        view.hideLoading();

        if (payModule == null) {
            return;
        }
        payModule.sendPreOrderResult(payType, JsonUtils2.toJson(datas), new IPayCallback() {
            @Override
            public void onPreSuccess(String action, String data) {

            }

            @Override
            public void onPreFailure(int code, String msg) {
                showPreOrderError(code, msg);
            }

            @Override
            public void onPayResult(Context ctx, int code) {
                // Releasing the module here means the next requestPay rebuilds it through
                // loadAccount inside openVip.
                if (payModule != null) {
                    payModule.destroy();
                    payModule = null;
                }
                onPayFinished(code);
                HashMap<String, String> props = new HashMap<>(1);
                props.put("payResultCode", String.valueOf(code));
                UbtUtil.addPlatformCustomEvent("pay_result_code", props);
            }
        });
    }

    /*发起支付请求*/
    @Override
    public void requestPay(final String price, final int payType) {
        this.price = price;
        this.payType = payType;
        // With a cached config, payment starts at once; otherwise loading stays visible until the
        // fetch ends and either openVip or onFailed hides it.
        if (payConfig != null) {
            openVip();
        } else {
            view.showLoading();
            PayConfigAction action = new PayConfigAction(configKey);
            if (!TextUtils.isEmpty(this.action))
                action.setAction(this.action);

            ServiceLocator.INSTANCE.create(PayApi.class)
                    .getPayConfig(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver() {
                        public void onPayConfigLoaded(PayConfigData data) {
                            super.onApiSuccess(data);
                            payConfig = data;
                            openVip();
                        }

                        @Override
                        public void onApiFailed(int errorCode, String error) {
                            PreOrderPayPresenter.this.onFailed(errorCode, error);
                        }

                        @Override
                        public void onApiSuccess(Object data) {
                            onPayConfigLoaded((PayConfigData) data);
                        }
                    });
        }
    }

    public void setPreOrder(T preOrder) {
        this.preOrder = preOrder;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onApiSuccess(Object object) {
        sendPreOrderResult((PreOrderModel) object);
    }

    @Override
    public void onFailed(int code, String msg) {
        showPreOrderError(code, msg);
    }

    @Override
    public void onCanceled() {
        view.hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the module and clears the config, pre-order and view references held by this
        // presenter.
        if (payModule != null) {
            payModule.destroy();
            payModule = null;
        }
        payConfig = null;
        preOrder = null;
        view = null;

    }
}
