/*
 * Exposes payment, signing, freezing and client-IP operations to web pages under the hybrid
 * service name "allpay". Each bridge method reads the JSON model and the callback id from the
 * JsCallProto, binds the model to a payment entity and starts the matching AllPayLauncher flow.
 * The page is answered through getJsCallbackHandler, with callbackOk or with callbackFail carrying
 * an errorCode. Most methods first check that the user is logged in. Exceptions thrown while the
 * call is being set up go to failCall. The activity field is filled in onCreate, so the methods
 * that use it rely on onCreate having run first.
 */
package com.cytavel.payservice;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.google.gson.Gson;
import com.cytavel.allpay.AllPayLauncher;
import com.cytavel.allpay.freeze.FreezeModel;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.callback.PaymentCallback;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2;
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack;
import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.allpay.utils.ClientIpUtils;
import com.cytavel.payservice.model.AllPayModel;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.router.Router;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "allpay")
public class HybridAllPayService extends BaseHybridService {

    /**
     * Host activity cached by onCreate. The unsign broadcast, the IP lookup and
     * arousePayDeskModule use it, and it is null until onCreate has run.
     */
    private Activity activity;

    @HybridMethod
    public void payWithSign(JsCallProto jsCallProto) {
        // Login gate. If the AccountService is registered and the user is not logged in, login is
        // started and the method returns without ever answering the page. If no AccountService is
        // registered, the call goes ahead with no check.
        AccountService accountService = Router.getService(AccountService.class);
        if (accountService != null) {
            if (!accountService.isLogin()) {
                accountService.startLogin(getActivity());
                return;
            }
        }
        try {
            String params = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();
            // Exceptions from reading the model or from starting the flow are caught below and go
            // to failCall. Failures that the payment library reports later arrive through onFail
            // instead.
            final PayWithSignModelV2 model = JsonUtils2.fromJson(params, PayWithSignModelV2.class);
            AllPayLauncher.payWithSignV2(getActivity(), model, new PaymentCallback() {
                @Override
                public void onSuccess() {
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int i, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The failure payload carries only the numeric code. The library's message
                        // is passed as a separate argument.
                        jsonObject.put("errorCode", i);
                        getJsCallbackHandler().callbackFail(jsonObject, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            failCall(jsCallProto, e);
        }

    }

    @HybridMethod
    public void signWithoutPasswordContract(JsCallProto jsCallProto) {
        // Same login gate as payWithSign.
        AccountService accountService = Router.getService(AccountService.class);
        if (accountService != null) {
            if (!accountService.isLogin()) {
                accountService.startLogin(getActivity());
                return;
            }
        }
        try {
            String params = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();
            SignContractBean bean = JsonUtils2.fromJson(params, SignContractBean.class);
            AllPayLauncher.signContract(getActivity(), bean, new SignCallback() {
                @Override
                public void onSuccess() {
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int i, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", i);
                        getJsCallbackHandler().callbackFail(jsonObject, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            failCall(jsCallProto, e);
        }
    }

    /**
     * Unlike the other contract calls, this one has no login gate. It shows a cancelable loading
     * dialog while the unsign request runs.
     */
    @HybridMethod
    public void unSignWithoutPasswordContract(JsCallProto jsCallProto) {
        // Declared outside the try so that the catch block can dismiss the dialog if something
        // throws after it was shown.
        HMUILoadingDialog shownDialog = null;
        try {
            String params = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();
            final UnSignContractBean bean = JsonUtils2.fromJson(params, UnSignContractBean.class);
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(getActivity());
            builder.setTipWord("");
            final HMUILoadingDialog loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            shownDialog = loadingDialog;
            AllPayLauncher.unsignContract(getActivity(), bean, new SignCallback() {
                @Override
                public void onSuccess() {
                    // If the host activity is destroyed or finishing, the method returns here. The
                    // dialog is not dismissed, and no toast, broadcast or page callback is sent.
                    if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                        return;
                    }
                    loadingDialog.dismiss();
                    HMUIToast.toast(getActivity(), "已关闭免密支付");
                    // Local broadcast telling in-app listeners that the agreement for this bean's
                    // scene type has changed. On this success path the status is 0.
                    Intent intent = new Intent("com.cytavel.sign.withhold");
                    intent.putExtra("type", bean.getSceneType());
                    intent.putExtra("status", 0);
                    // Uses the activity cached in onCreate, not getActivity().
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int i, String s) {
                    try {
                        // Same lifecycle check as onSuccess: when the activity is gone, the page
                        // gets no failure callback.
                        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", i);
                        getJsCallbackHandler().callbackFail(jsonObject, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // The dialog is only non-null here if show() was reached before the exception.
            if (shownDialog != null) {
                shownDialog.dismiss();
            }
            failCall(jsCallProto, e);
        }
    }

    @HybridMethod
    public void preAuthFreeze(JsCallProto jsCallProto) {
        // Same login gate as payWithSign.
        AccountService accountService = Router.getService(AccountService.class);
        if (accountService != null) {
            if (!accountService.isLogin()) {
                accountService.startLogin(getActivity());
                return;
            }
        }
        try {
            String params = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();
            FreezeModel freezeModel = JsonUtils2.fromJson(params, FreezeModel.class);
            AllPayLauncher.startFreeze(getActivity(), freezeModel, new SignCallback() {
                @Override
                public void onSuccess() {
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int i, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", i);
                        getJsCallbackHandler().callbackFail(jsonObject, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            failCall(jsCallProto, e);
        }
    }

    /**
     * Reports a thrown exception to the page with an empty JSON payload and the exception's
     * message. If the callback itself fails, that error is printed and swallowed.
     */
    private void failCall(JsCallProto jsCallProto, Exception e) {
        e.printStackTrace();
        try {
            getJsCallbackHandler().callbackFail(new JSONObject(), e.getMessage(), jsCallProto.getCallbackId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(HybridHost hybridHost) {
        super.onCreate(hybridHost);
        // Caches the host activity for later bridge calls. It must follow super.onCreate so that
        // the host is attached first.
        activity = getActivity();
    }

    @HybridMethod
    public void payGetDeviceClientIP(JsCallProto jsCallProto) {
        final String callbackId = jsCallProto.getCallbackId();
        // The result goes back as {"clientIP": ip}. Tracking is recorded only after the page has
        // been answered.
        String ip = ClientIpUtils.getClientIp(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientIP", ip);
            getJsCallbackHandler().callbackOk(jsonObject, callbackId);
            StandardCashierTrack.trackPayFunc("H5",null,null,"payGetDeviceClientIP",null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @HybridMethod
    public void arousePayDeskModule(JsCallProto jsCallProto) {
        // Only JSONException is caught here. Any other exception, such as one from binding or
        // launching, leaves this method instead of reaching failCall.
        try {
            AccountService accountService = Router.getService(AccountService.class);
            if (accountService != null) {
                if (!accountService.isLogin()) {
                    accountService.startLogin(getActivity());
                    return;
                }
            }
            String params = jsCallProto.getModel();
            String jsonStringLocal = params;


            final String callbackId = jsCallProto.getCallbackId();
            // The model must be a JSON object string; otherwise the page is answered with a
            // failure. The same JSON is bound twice: AllPayModel supplies payList,
            // AllPayCoreModel takes everything else, and payList is then copied in as order info.
            JSONObject jsonObject = new JSONObject(jsonStringLocal);
            AllPayModel allPayModel = JsonUtils2.fromJson(jsonObject.toString(), AllPayModel.class);
            AllPayCoreModel allPayCoreModel = JsonUtils2.fromJson(jsonObject.toString(), AllPayCoreModel.class);
            allPayCoreModel.setOrderInfoBean(allPayModel.getPayList());
            AllPayLauncher.startAllPayWithCallback(activity, allPayCoreModel, new PayCallback() {
                @Override
                public void onPaySuccess(Map<String, ?> map) {
                    super.onPaySuccess(map);
                    // The success map is turned into a JSON string with Gson and sent as the
                    // callback payload.
                    getJsCallbackHandler().callbackOk(new Gson().toJson(map), callbackId);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", errorCode);
                        // error -10001 reports a localized message instead of the given one
                        if (errorCode == -10001) {
                            errorMsg = activity.getString(R.string.token_expired);
                        }
                        getJsCallbackHandler().callbackFail(jsonObject, errorMsg, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            failCall(jsCallProto, e);
        }
    }
}
