/*
 * Runs several sign and authorization flows against SignApi: periodic PFP contract signing,
 * pre-authorization freeze, a balance sign query, contract cancellation, and a pay-after-use
 * freeze. Callers set the matching bean and the listener through the setters, then call one start
 * method, which sends its request on the IO scheduler and handles the result on the main thread. A
 * response carrying sign parameters is passed to SignHelperActivity through startSignActivity, and
 * that activity's result is forwarded to the shared SignCallback. Business error codes are mapped
 * to success, a confirmation dialog or failure. Most flows record call and result events through
 * HBSignTrack, and a pay-after-use response without freeze parameters falls back to order voucher
 * polling.
 */
package com.cytavel.allpay.sign;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.allpay.R;
import com.cytavel.allpay.base.dialog.PayLoading;
import com.cytavel.allpay.freeze.FreezeModel;
import com.cytavel.allpay.freeze.model.api.FreezeRequest;
import com.cytavel.allpay.freeze.model.api.FreezeResponse;
import com.cytavel.allpay.init.InitConfig;
import com.cytavel.allpay.init.InitManager;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.api.SignApi;
import com.cytavel.allpay.sign.helper.OrderVoucherPoller;
import com.cytavel.allpay.sign.model.BalanceSignError;
import com.cytavel.allpay.sign.model.HBPFPSignChannel;
import com.cytavel.allpay.sign.model.HBSignConstants;
import com.cytavel.allpay.sign.model.HBSignErrorType;
import com.cytavel.allpay.sign.model.HBSignType;
import com.cytavel.allpay.sign.model.ZMFreezeError;
import com.cytavel.allpay.sign.model.ZMPayAfterUseError;
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest;
import com.cytavel.allpay.sign.model.api.SignContractRequest;
import com.cytavel.allpay.sign.model.api.UnSignContractRequest;
import com.cytavel.allpay.sign.model.entity.BalanceSignData;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.allpay.sign.ubt.HBSignTrack;
import com.cytavel.allpay.base.api.ServiceFactory2;
import com.cytavel.allpay.utils.JsonUtils2;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * @desc: 签约管理类
 */
public class SignManager {

    /**
     * Receives the outcome of every flow; each callback null-checks it first, so a manager with no
     * listener still sends requests but reports nothing.
     */
    private SignCallback listener;
    /**
     * Input for startPfpSign; if it is null the call returns without any callback. It is also
     * handed to HBSignTrack and serialized to JSON as the orderInfo for the sign activity.
     */
    private SignContractBean signContract;
    /**
     * Read only by unsignContract, which returns silently while this is null.
     */
    private UnSignContractBean unSignContract; // 解约数据
    /**
     * Input for startPayAfterUse; a null value is reported as PARMA_ERROR. The response callbacks
     * read this field when they run, not when the request was sent.
     */
    private CreateOrderOfZhiMaPayAfterUseBean payAfterUseOrder;
    /**
     * Hosts the dialogs, the loading view and SignHelperActivity. Most callbacks stop early when
     * it is finishing or destroyed, and then the listener is never called for that request.
     */
    private Activity activity;
    /**
     * Created lazily and shared by both loading styles: showPayLoading/hidePayLoading use
     * showLoading/closeLoading, while showPayLoadingWithText/dismissPayLoading use the horizontal
     * variants.
     */
    private PayLoading mLoadingView;
    /**
     * Checked only inside the freeze failure callback of startAuthFreeze, so a failure carrying
     * this code is reported to the listener as success.
     */
    private static int FREEZE_SUCCESS_CODE = 8001; // 冻结接口返回此code视为成功
    /**
     * startPfpSignInner answers this code by showing showConfirmDialog with the server message
     * instead of failing.
     */
    public static int CODE_CONFIRM_REQUIRED = 2305; // 需要二次确认的业务错误码
    public static int CODE_ALREADY_SIGNED = 2302; // 视为签约成功的业务错误码
    public static int CODE_PROCESSING = 2306; // 视为签约成功的业务错误码

    /**
     * Only stores the activity; a flow does nothing useful until its bean and the listener are
     * set.
     */
    public SignManager(Activity activity) {
        this.activity = activity;
    }

    public void setSignContract(SignContractBean signContract) {
        this.signContract = signContract;
    }

    public void setUnSignContract(UnSignContractBean unSignContract) {
        this.unSignContract = unSignContract;
    }

    public void setListener(SignCallback listener) {
        this.listener = listener;
    }

    public void setPayAfterUseOrder(CreateOrderOfZhiMaPayAfterUseBean order) {
        this.payAfterUseOrder = order;
    }

    /**
     * pfp签约
     */
    public void startPfpSign() {
        startPfpSignInner(false);
    }

    /**
     * withConfirm becomes the request's confirmed flag: it is false on the first call and true
     * only when the user accepts the dialog shown for CODE_CONFIRM_REQUIRED. A channel missing
     * from PFP_SIGN_CHANNEL is reported as NOT_SUPPORT before any request is sent.
     */
    private void startPfpSignInner(boolean withConfirm) {
        if (signContract == null) {
            return;
        }
        final String signChannel = signContract.getSignChannel();
        if (!HBSignConstants.INSTANCE.getPFP_SIGN_CHANNEL().contains(signChannel)) {
            if (listener != null) {
                listener.onFail(HBSignErrorType.NOT_SUPPORT.getErrorCode(), HBSignErrorType.NOT_SUPPORT.getErrorMsg());
            }
            return;
        }
        // The loading view is optional here; hidePayLoading in the callbacks does nothing when no
        // view was ever created.
        if (signContract.getNeedLoadingView()) {
            showPayLoading();
        }
        SignContractRequest request = new SignContractRequest();
        request.setBusinessType(signContract.getBusinessType());
        request.setActionOrigin(signContract.getActionOrigin());
        request.setCreditModel(signContract.getCreditModel());
        request.setAliPayReturnUrl(SignUrls.getSignUrl());
        // 签约渠道
        request.setSignChannel(signContract.getSignChannel());
        request.setSceneType(signContract.getSceneType());
        request.setMemo(signContract.getMemo());
        request.setPaySignOrderNo(signContract.getPaySignOrderNo());
        request.setConfirmed(withConfirm);
        request.setUseSDK("NATIVE");
        // 规则参数
        request.setPeriodRuleParams(signContract.getPeriodRuleParams());

        // The call runs on the IO scheduler and its callbacks run on the main thread, so the
        // dialog, the activity launch and the listener calls all happen on the UI thread.
        ServiceFactory2.INSTANCE.createService(SignApi.class).signContract(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<String>() {
                    @Override
                    public void onApiSuccess(String data) {
                        super.onApiSuccess(data);
                        // If the host is finishing, the result is dropped entirely: the loading
                        // view is left as is, and the listener and tracking are skipped.
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        // Maps the PFP channel to the sign-activity type: ALI gives
                        // SIGN_CHANNEL_ALI and WECHAT_SCORE gives SIGN_CHANNEL_WECHAT_SCORE; any
                        // other supported channel leaves the type as an empty string.
                        String channel = "";
                        if (HBPFPSignChannel.ALI.getType().equals(signChannel)) {
                            channel = HBSignType.SIGN_CHANNEL_ALI.getType();
                        } else if (HBPFPSignChannel.WECHAT_SCORE.getType().equals(signChannel)) {
                            channel = HBSignType.SIGN_CHANNEL_WECHAT_SCORE.getType();
                        }
                        startSignActivity(channel, data, signContract);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        if (listener != null) {
                            listener.onFail(HBSignErrorType.NOT_LOGIN.getErrorCode(), HBSignErrorType.NOT_LOGIN.getErrorMsg());
                        }
                        HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                        bean.setFailMsg(HBSignErrorType.NOT_LOGIN.getErrorMsg());
                        bean.setResultCode(0);
                        HBSignTrack.pfpResult(signContract, bean);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        // Routes business codes: 2305 opens the confirmation dialog; 2302 and 2306
                        // count as a completed sign (onSuccess, tracked with code 1); any other
                        // code is a failure tracked with code 0.
                        if (errorCode == CODE_CONFIRM_REQUIRED) {
                            // 提示二次确认
                            showConfirmDialog(errorMsg);
                        } else if (errorCode == CODE_ALREADY_SIGNED || errorCode == CODE_PROCESSING) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                            bean.setResultCode(1);
                            HBSignTrack.pfpResult(signContract, bean);
                        } else {
                            // A null or empty message becomes "", so the listener and the tracking
                            // bean never receive null.
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "";
                            }
                            if (listener != null) {
                                listener.onFail(errorCode, errorMsg);
                            }
                            HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                            bean.setFailMsg(errorMsg);
                            bean.setResultCode(0);
                            HBSignTrack.pfpResult(signContract, bean);
                        }
                    }
                });
        // The call event is tracked right after subscribing, before any response arrives; a
        // confirmed retry tracks a second call.
        HBSignTrack.pfpCall(signContract);
    }

    /**
     * Builds a two-button dialog. Cancel reports USER_CANCEL and tracks it with result code 3;
     * confirm resends the sign request with confirmation. Touching outside or pressing back also
     * closes the dialog, and this code registers no callback for that.
     */
    private void showConfirmDialog(String message) {
        HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity)
                .setMessage(message);
        // 取消
        IDialogContentProvider.DialogConfig dialogConfig = new IDialogContentProvider.DialogConfig();
        dialogConfig.setTitle("");
        dialogConfig.setButtonType(1);
        dialogConfig.setCloseListener(new View.OnClickListener() {
            // Each button has its own guard; when isNotDoubleTap() returns false the click is
            // ignored completely, so the dialog stays open and nothing is reported or resent.
            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismissDialog(v);
                if (listener != null) {
                    listener.onFail(HBSignErrorType.USER_CANCEL.getErrorCode(), HBSignErrorType.USER_CANCEL.getErrorMsg());
                }
                HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                bean.setFailMsg(HBSignErrorType.USER_CANCEL.getErrorMsg());
                bean.setResultCode(3);
                HBSignTrack.pfpResult(signContract, bean);
            }
        });
        // 确认
        IDialogContentProvider.DialogConfig dialogConfig2 = new IDialogContentProvider.DialogConfig();
        dialogConfig2.setTitle("");
        dialogConfig2.setButtonType(0);
        dialogConfig2.setCloseListener(new View.OnClickListener() {
            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismissDialog(v);
                // 二次确认
                startPfpSignInner(true);
            }
        });
        // 取消
        builder.setButton(dialogConfig);
        // 确定
        builder.setButton(dialogConfig2);
        ProviderDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * 打开签约页面，结果回调给 listener
     *
     * @param signType
     * @param data
     */
    private <T> void startSignActivity(String signType, String data, T object) {
        String orderInfo = "";
        if (object instanceof String) {
            orderInfo = (String) object;
        } else {
            if (object != null) {
                orderInfo = JsonUtils2.toJson(object);
            }
        }
        SignHelperActivity.Companion.start(activity, signType, data, orderInfo, new SignHelperActivity.SignResultListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Shows the horizontal loading view with a message; only the polling path uses it, and it must
     * be closed with dismissPayLoading, not hidePayLoading. Any exception is printed and
     * swallowed.
     */
    private void showPayLoadingWithText(String text) {
        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (mLoadingView == null) {
                mLoadingView = new PayLoading(activity);
            }
            mLoadingView.showHorizontalLoading(text, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only the horizontal loading view started by showPayLoadingWithText; it is skipped
     * once the activity is finishing.
     */
    private void dismissPayLoading() {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (mLoadingView != null) {
                mLoadingView.closeHorizontalLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when the activity is null, finishing or destroyed; otherwise the shared view is
     * created on first use. Exceptions are printed and swallowed.
     */
    private void showPayLoading() {
        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (mLoadingView == null) {
                mLoadingView = new PayLoading(activity);
            }
            mLoadingView.showLoading(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the plain loading view; it is skipped once the activity is finishing, and it does
     * nothing when no view was ever created.
     */
    private void hidePayLoading() {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (mLoadingView != null) {
                mLoadingView.closeLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预授权冻结
     *
     * @param freezeModel
     */
    public void startAuthFreeze(final FreezeModel freezeModel) {
        showPayLoading();
        final String orderVoucherNo = freezeModel.getFreezeOrderVoucherNo();
        FreezeRequest request = new FreezeRequest();
        request.setFreezeOrderVoucherNo(orderVoucherNo);
        request.setFreezeAmount(freezeModel.getFreezeAmount());
        request.setChannelCode(freezeModel.getChannelCode());
        request.setFreezeModel(freezeModel.getFreezeModel());
        request.setRiskSchemeId(freezeModel.getRiskSchemeId());
        request.setFreezeExtraAmount(freezeModel.getFreezeExtraAmount());
        request.setCityCode(freezeModel.getCityCode());
        request.setAdCode(freezeModel.getAdCode());

        // The order of observeOn and subscribeOn is not significant in RxJava: the request still
        // subscribes on IO, and the results are still delivered on the main thread.
        ServiceFactory2.INSTANCE.createService(SignApi.class).freeze(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ApiResultObserver<FreezeResponse>() {
                    @Override
                    public void onApiSuccess(FreezeResponse data) {
                        super.onApiSuccess(data);
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        startSignActivity(HBSignType.PRE_AUTH_FREEZE.getType(), data.getFreezeParams(), freezeModel);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        if (listener != null) {
                            listener.onFail(ZMFreezeError.NOT_LOGIN.getErrorCode(), ZMFreezeError.NOT_LOGIN.getErrorMsg());
                        }
                        HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                        bean.setFailMsg(ZMFreezeError.NOT_LOGIN.getErrorMsg());
                        bean.setResultCode(0);
                        HBSignTrack.authFreezeResult(freezeModel, bean);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        // A failure callback carrying FREEZE_SUCCESS_CODE finishes the flow as
                        // success (tracked with code 1) without opening the sign activity; every
                        // other code is a tracked failure.
                        if (FREEZE_SUCCESS_CODE == errorCode) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                            bean.setResultCode(1);
                            HBSignTrack.authFreezeResult(freezeModel, bean);
                        } else {
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "";
                            }
                            if (listener != null) {
                                listener.onFail(errorCode, errorMsg);
                            }
                            HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                            bean.setFailMsg(errorMsg);
                            bean.setResultCode(0);
                            HBSignTrack.authFreezeResult(freezeModel, bean);
                        }
                    }
                });
        // As in the PFP flow, the call event is tracked right after subscribing.
        HBSignTrack.authFreezeCall(freezeModel);
    }

    /**
     * 查询用户是否签约余额
     *
     * @param zhimaSceneCode 请求的 actionOrigin
     */
    public void queryBalanceSign(final String zhimaSceneCode) {
        showPayLoading();
        GetBalanceSignRequest request = new GetBalanceSignRequest();
        request.setActionOrigin(zhimaSceneCode);
        ServiceFactory2.INSTANCE.createService(SignApi.class).getBalanceSign(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<BalanceSignData>() {
                    @Override
                    public void onApiSuccess(BalanceSignData data) {
                        super.onApiSuccess(data);
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        handleBalanceSignResult(data, zhimaSceneCode);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        if (listener != null) {
                            listener.onFail(BalanceSignError.NOT_LOGIN.getErrorCode(), BalanceSignError.NOT_LOGIN.getErrorMsg());
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        hidePayLoading();
                        if (listener != null) {
                            // Only null is replaced with ""; an empty message is passed through
                            // unchanged.
                            listener.onFail(errorCode, errorMsg == null ? "" : errorMsg);
                        }
                    }
                });
    }

    /**
     * 处理余额查询后的逻辑
     *
     * @param data
     */
    private void handleBalanceSignResult(BalanceSignData data, String zhimaSceneCode) {
        String signState = data.getApplyStatus();
        // 签约状态不对，错误处理
        if (signState == null) {
            if (listener != null) {
                listener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(), BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg());
            }
            return;
        }
        String signContractURL = data.getSignUrl();
        String message = data.getFailReason();
        switch (signState) {
            case "APPLY_SUCCESS":
                // 获取不到签约链接
                if (TextUtils.isEmpty(signContractURL)) {
                    if (listener != null) {
                        listener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(), BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg());
                    }
                    return;
                }
                startSignActivity(HBSignType.BALANCE.getType(), signContractURL, zhimaSceneCode);
                break;
            case "AUTHORIZED":
                // 用户已签约
                message = TextUtils.isEmpty(message) ? BalanceSignError.HAS_SIGN.getErrorMsg() : message;
                if (listener != null) {
                    listener.onFail(BalanceSignError.HAS_SIGN.getErrorCode(), message);
                }
                break;
            default:
                message = TextUtils.isEmpty(message) ? BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg() : message;
                if (listener != null) {
                    listener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(), message);
                }
                break;
        }
    }

    /**
     * 取消签约协议
     */
    public void unsignContract() {
        if (unSignContract == null) {
            return;
        }
        UnSignContractRequest request = new UnSignContractRequest();
        request.setBusinessType(unSignContract.getBusinessType());
        request.setActionOrigin(unSignContract.getActionOrigin());
        request.setUnsignReason(unSignContract.getUnsignReason());
        request.setSceneType(unSignContract.getSceneType());
        ServiceFactory2.INSTANCE.createService(SignApi.class).unSignContract(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiResultObserver<String>() {
            @Override
            public void onApiSuccess(String data) {
                super.onApiSuccess(data);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void notLoginOrTokenInvalid() {
                super.notLoginOrTokenInvalid();
                if (listener != null) {
                    listener.onFail(HBSignErrorType.NOT_LOGIN.getErrorCode(), HBSignErrorType.NOT_LOGIN.getErrorMsg());
                }
            }

            @Override
            public void onApiFailed(int errorCode, String errorMsg) {
                super.onApiFailed(errorCode, errorMsg);
                if (listener != null) {
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "";
                    }
                    listener.onFail(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * 芝麻免押后付费
     */
    public void startPayAfterUse() {
        if (payAfterUseOrder == null) {
            if (listener != null) {
                listener.onFail(HBSignErrorType.PARMA_ERROR.getErrorCode(), HBSignErrorType.PARMA_ERROR.getErrorMsg());
            }
            return;
        }
        final String orderVoucherNo = payAfterUseOrder.getOrderVoucherNo();
        showPayLoading();
        FreezeRequest request = new FreezeRequest();
        request.setFreezeAmount(payAfterUseOrder.getOrderAmount());
        request.setFreezeOrderVoucherNo(orderVoucherNo);
        request.setFreezeModel("ZHIMA_PAYAFTERUSE");
        request.setChannelCode("107");
        ServiceFactory2.INSTANCE.createService(SignApi.class).freeze(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new ApiResultObserver<FreezeResponse>() {
            @Override
            public void onApiSuccess(FreezeResponse data) {
                super.onApiSuccess(data);
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                hidePayLoading();
                // Passes the field's current value, so if setPayAfterUseOrder was called while the
                // request was in flight, the newer order is used.
                handlePayAfterUseFreezeResponse(payAfterUseOrder, data);
            }

            @Override
            public void notLoginOrTokenInvalid() {
                super.notLoginOrTokenInvalid();
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                hidePayLoading();
                if (listener != null) {
                    listener.onFail(ZMPayAfterUseError.NOT_LOGIN.getErrorCode(), ZMPayAfterUseError.NOT_LOGIN.getErrorMsg());
                }
                HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                bean.setFailMsg(ZMPayAfterUseError.NOT_LOGIN.getErrorMsg());
                bean.setResultCode(0);
                HBSignTrack.payAfterUseResult(payAfterUseOrder, bean);
            }

            @Override
            public void onApiFailed(int errorCode, String errorMsg) {
                super.onApiFailed(errorCode, errorMsg);
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                hidePayLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "";
                }
                if (listener != null) {
                    listener.onFail(errorCode, errorMsg);
                }
                HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
                bean.setFailMsg(errorMsg);
                bean.setResultCode(0);
                HBSignTrack.payAfterUseResult(payAfterUseOrder, bean);
            }
        });
        // Tracks the call right after subscribing, using the order that was set at this point.
        HBSignTrack.payAfterUseCall(payAfterUseOrder);

    }


    /**
     * Success needs a non-null extra map whose "channelStatus" is the String "SUCCESS"; a missing
     * map, an absent key or a non-String value gives ORDER_CREATE_ERROR. On success, non-empty
     * freezeParams open the sign activity, and without them the order voucher is polled instead.
     * Neither of those two success paths records a payAfterUseResult event here.
     */
    private void handlePayAfterUseFreezeResponse(final CreateOrderOfZhiMaPayAfterUseBean order, FreezeResponse data) {
        String freezeParams = data.getFreezeParams();
        Map<String, Object> map = data.getExtra();
        if (map == null) {
            if (listener != null) {
                listener.onFail(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorCode(), ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            }
            HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
            bean.setFailMsg(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            bean.setResultCode(0);
            HBSignTrack.payAfterUseResult(order, bean);
            return;
        }
        // The instanceof check turns an absent or non-String value into "", which then fails the
        // SUCCESS comparison.
        String channelStatus = map.get("channelStatus") instanceof String ? (String) map.get("channelStatus") : "";
        boolean zhimaSuccess = "SUCCESS".equals(channelStatus);
        if (zhimaSuccess) {
            if (!TextUtils.isEmpty(freezeParams)) {
                startSignActivity(HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.getType(), freezeParams, order);
            } else {
                // 没有 freezeParams 时轮询订单结果
                showPayLoadingWithText(activity.getString(R.string.hb_pay_voucher_polling));
                // 计算需要轮询的次数
                int pollTimes = 5;
                InitConfig initConfig = InitManager.getConfig();
                if ((initConfig != null) && (initConfig.getPayConfig() != null) && (initConfig.getPayConfig().getPollConfig() != null)) {
                    pollTimes = initConfig.getPayConfig().getPollConfig().getPollTimes();
                }
                // The poller gets the activity only through a WeakReference. Both of its callbacks
                // close the text loading view before forwarding the outcome; the fail callback
                // passes the poller's own code and message through.
                OrderVoucherPoller poller = new OrderVoucherPoller(new WeakReference<>(activity), 0L, 1500L, pollTimes, HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.getType());
                poller.startPolling(order, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        dismissPayLoading();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        return null;
                    }
                }, new Function2<Integer, String, Unit>() {
                    @Override
                    public Unit invoke(Integer code, String message) {
                        dismissPayLoading();
                        if (listener != null) {
                            listener.onFail(code, message);
                        }
                        return null;
                    }
                });
            }
        } else {
            // Any channel status other than SUCCESS, including "", ends the flow as an
            // order-creation failure tracked with code 0.
            if (listener != null) {
                listener.onFail(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorCode(), ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            }
            HBSignTrack.SignResultTrackBean bean = new HBSignTrack.SignResultTrackBean();
            bean.setFailMsg(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            bean.setResultCode(0);
            HBSignTrack.payAfterUseResult(order, bean);
        }
    }
}
