/*
 * Handles the "Pay" JS call that starts a native payment. showNativePayComponent first checks
 * login. It then parses the allowed pay types and the payment data, and configures the pay core
 * with the account token, location, version and client id. When several pay types are allowed, the
 * user picks one in a dialog. When exactly one is allowed, payment starts directly. doPay wraps
 * the payment in a status callback. The callback shows or hides a loading indicator on the UI
 * thread and reports success or failure back to JS using the call's callback id. onCreate must run
 * before any call, because it creates the pay core and caches the activity.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.caltalor.hzk.R;
import com.talrelia.ckshare.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.paybundle.CytavelPayCore;
import com.cytavel.paybundle.PayOperator;
import com.cytavel.paybundle.model.entity.HBPayData;
import com.cytavel.paybundle.view.EasyBikePayView;
import com.cytavel.networking.http.core.NetworkManager;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.publicbundle.utils.PackageUtil;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

import java.util.List;

import org.json.JSONObject;

/**
 * Function: HybridPayService
 */
@HybridService(name = "Pay")
public class HybridPayService extends BaseHybridService {

    /**
     * Cached in onCreate. Used for login routing, preferences, the version name and the pay
     * dialog.
     */
    private Activity activity;

    /**
     * Created in onCreate. initCytaVelPay reconfigures it before each payment request.
     */
    private PayOperator cytavelPay;

    //配置hellobikePay的账户、定位和查询信息
    private void initCytaVelPay(String apiAddress) {

        // The stored account JSON must contain "token" and "key". If either is missing, getString
        // throws, the exception is logged, and the rest of the setup is skipped.
        String strAccount = AccountManager.getInstance().getAccountDao().getAccountJson();
        try {
            JSONObject json = new JSONObject(strAccount);
            String token = json.getString("token");
            String key = json.getString("key");

            // An empty token ends setup early. An empty key is passed through as is.
            if (TextUtils.isEmpty(token))
                return;
            cytavelPay.registerTokenKey(token, key);
            // Latitude and longitude are sent as decimal strings taken from the last known
            // location.
            cytavelPay.setPayParams(String.valueOf(LocationManager.getInstance().getLatitude()), String.valueOf(LocationManager.getInstance().getLongitude()), "62");
            cytavelPay.setIsEnc(false);
            cytavelPay.registerParam(apiAddress, PackageUtil.getVersionName(activity), NetworkManager.INSTANCE.getConfig().getDeviceInfoProvider().getClientId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(HybridHost host) {
        super.onCreate(host);
        // The pay core is created here, so every hybrid method depends on onCreate having run.
        cytavelPay = new CytavelPayCore(getActivity());
        activity = getActivity();
    }

    private void doPay(Activity activity, HBPayData data, String callBackId) {
        //定义回调
        PayOperator.PayStatusCallback payCallback = new PayOperator.PayStatusCallback() {
            @Override
            public void onStart() {
                // Each UI change is posted through runOnUiThread, so it runs on the main thread
                // whatever thread the pay core uses for the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The loading indicator is chosen in this order: a parent activity
                            // implementing LoadingView, then the activity itself, then the web
                            // view's title loading.
                            if (activity.getParent() instanceof LoadingView) {
                                ((LoadingView) activity.getParent()).showLoading();
                            } else if (activity instanceof LoadingView) {
                                ((LoadingView) activity).showLoading();
                            } else {
                                getWebView().showTitleLoading(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            /**
             * 支付结果回调
             *
             * @param code resultCode
             * @param errorMsg message
             */
            @Override
            public void onPayResult(int code, final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Hiding follows the same order as showing in onStart, so the
                            // indicator that was shown is the one cleared.
                            if (activity.getParent() instanceof LoadingView) {
                                ((LoadingView) activity.getParent()).hideLoading();
                            } else if (activity instanceof LoadingView) {
                                ((LoadingView) activity).hideLoading();
                            } else {
                                getWebView().showTitleLoading(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only code 0 counts as success and calls callbackOk with empty data. Any
                        // other code, for example -1, calls callbackFail. Both paths show a toast.
                        if (code == 0) {
                            getJsCallbackHandler().callbackOk("", callBackId);
                            MidToast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            getJsCallbackHandler().callbackFail(callBackId);
                            MidToast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        cytavelPay.startPayWithCallback(data, payCallback);
    }

    /**
     * 查询支付宝服务窗文案
     */
    private String initAliPayActive() {
        // Reads the service-window text from the "sp_ali_pay_active" preferences. An empty result
        // leaves the dialog's default text.
        return SharedPrefsHelper.getInstance(activity, "sp_ali_pay_active").getString("ali_pay_active");
    }

    @HybridMethod
    public void showNativePayComponent(JsCallProto call) {
        try {
            // Without a token the login module opens and the method returns without answering the
            // JS callback.
            if (TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())) {
                ModuleManager.start(activity, "action.user.login");
                return;
            }

            String requestBody = call.getModel();
            String callBackId = call.getCallbackId();
            JSONObject jsonObject = new JSONObject(requestBody);
            // Both "payTypeList" and "payData" are required strings of JSON. A missing one throws
            // and is only logged.
            final List<Integer> payTypeList = JsonUtils.fromJsonList(jsonObject.getString("payTypeList"), Integer.class);
            final HBPayData payData = JsonUtils.parseObject(jsonObject.getString("payData"), HBPayData.class);
            // Unparseable lists or data stop the flow silently.
            if (payTypeList == null || payData == null) {
                return;
            }

            // The data's own apiAddress is used only when both apiAddress and actionName are
            // non-null. For example, an apiAddress with a null actionName falls back to the
            // network base URL.
            String paymentApi = (payData.getApiAddress() != null && payData.getActionName() != null) ? payData.getApiAddress() : NetworkManager.INSTANCE.getConfig().getBaseUrl();

            // Account and location setup runs before any payment starts, including one started
            // later from the dialog.
            initCytaVelPay(paymentApi);

            //多种支付方式时弹出支付方式选择框
            if (payTypeList.size() > 1) {
                ShareDialog dialog = new ShareDialog(activity, R.style.EasyBike_Dialog_Share);
                EasyBikePayView easyBikePayView = new EasyBikePayView(activity);
                easyBikePayView.setPayPrice(payData.getAmount());

                //设置支付宝服务窗
                String aliActiveStr = initAliPayActive();
                if (!TextUtils.isEmpty(aliActiveStr)) {
                    easyBikePayView.setAliPayActiveText(aliActiveStr);
                }

                easyBikePayView.setPayType(payTypeList);

                easyBikePayView.setOnPayChangeListener(new EasyBikePayView.OnPayChangeListener() {
                    @Override
                    public void onChange(int payType) {
                        // Each choice overwrites the pay type on the shared payData and starts a
                        // new payment with the same callback id.
                        payData.setPayType(payType);
                        doPay(activity, payData, callBackId);
                    }
                });

                dialog.setContentView(easyBikePayView);
                dialog.show();
            } else if (payTypeList.size() == 1) {
                payData.setPayType(payTypeList.get(0));
                doPay(activity, payData, callBackId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
