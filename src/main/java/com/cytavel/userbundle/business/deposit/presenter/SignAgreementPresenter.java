/*
 * Runs the sign-agreement flow. requestSignStatus stores the source type and asks DepositService
 * whether the user must sign for the current adCode and cityCode. If signing is not needed, the
 * callback's onSignNotNeeded fires; otherwise the agreement image is loaded into a dialog that
 * appears once the image is ready. Agreeing starts an auth grant, whose code is sent to
 * signAndCertification, and the result reaches onSignSuccess; cancelling or a failed grant calls
 * onDisagree. setSignCallback must be called before requestSignStatus, because every outcome calls
 * signCallback without a null check.
 */
package com.cytavel.userbundle.business.deposit.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.api.SignAndCertificationAction;
import com.cytavel.userbundle.business.deposit.model.entity.NeedToSignResult;
import com.cytavel.userbundle.business.deposit.model.entity.SignAndCertificationResult;
import com.cytavel.userbundle.business.deposit.model.fetch.NeedToSignAction;
import com.cytavel.userbundle.net.ServiceFactory;
import com.cytavel.userbundle.util.UrlBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SignAgreementPresenter extends BasePresenter implements SignAgreementView {
    /**
     * This holds the same value, 1002, as SignAgreementView.FROM_CARD_PURCHASE.
     */
    private static final int FROM_CARD_PURCHASE2 = 1002;
    private SignCallback signCallback;
    private LoadingView loadingView;
    /**
     * This is the latest needTosign response; the agree button reads its auth info from here.
     */
    private NeedToSignResult needToSignResult;
    /**
     * One dialog instance is shared by the image-load listener, the buttons and onDestroy.
     */
    private Dialog agreementDialog;
    /**
     * This is set by requestSignStatus and chooses which tracking events the dialog buttons send.
     */
    private int sourceType;

    public SignAgreementPresenter(Context context,
                                  LoadingView loadingView,
                                  ErrorMessageView messageView) {
        super(context, messageView);
        this.loadingView = loadingView;
        this.errorMessageView = messageView;
    }

    /**
     * The agreement view is inflated on every call, and the dialog is only shown after Glide
     * reports the image as ready.
     */
    private void showAgreementDialog(String url) {
        UbtUtil.addPageView("App_信用文明骑行约定弹窗", "单车", null);
        View view = View.inflate(context, R.layout.view_sign_agreement, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
        // A dialog that is already on screen is kept; otherwise a new one is built around the
        // freshly inflated view.
        if (agreementDialog == null || !agreementDialog.isShowing()) {
            agreementDialog = builder.create();
        }

        Glide.with(context)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s,
                                               Target<GlideDrawable> target,
                                               boolean b) {
                        // Returning false leaves the failure to Glide's default handling, and the
                        // dialog is not shown in this case.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        agreementDialog.show();
                        WindowManager.LayoutParams params = agreementDialog.getWindow().getAttributes();
                        // The context is cast to Activity, so it must be one. The dialog width is
                        // 80% of the screen; for example, 1080 px gives 864 px.
                        params.width = (int) (DensityUtils.getScreenWidth((Activity) context) * 0.8F);
                        agreementDialog.getWindow().setAttributes(params);
                        // This removes the default dialog window background.
                        agreementDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        return false;
                    }
                })
                .into((ImageView) view.findViewById(R.id.signView));

        // This opens a web page whose URL UrlBuilder builds from a fixed query string.
        view.findViewById(R.id.rl_look).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WebUtils.openUrl(context,
                        UrlBuilder.buildUrl("guid=582c43a9da9a4a9c929d38358583411c"));
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Tracking depends on the source type; any type other than the two constants sends
                // no click events.
                if (sourceType == SignAgreementView.FROM_BIKE_QUALIFICATION) {
                    UbtUtil.addClickBtn("App_信用文明骑行约定弹窗", "App_不同意", "单车", null);
                    UbtUtil.addClickBtn("APP_获取用车资格页", "APP_不同意签约文明骑行", "文明骑行签约", null);
                } else if (sourceType == SignAgreementView.FROM_CARD_PURCHASE) {
                    UbtUtil.addClickBtn("APP_骑行卡购买页", "APP_不同意签约文明骑行", "文明骑行签约", null);
                }

                // The dialog is dismissed before onDisagree, so the callback runs with the dialog
                // already gone.
                agreementDialog.dismiss();
                signCallback.onDisagree();
            }
        });
        view.findViewById(R.id.tv_agree).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (sourceType == SignAgreementView.FROM_BIKE_QUALIFICATION) {
                    UbtUtil.addClickBtn("App_信用文明骑行约定弹窗", "App_同意", "单车", null);
                    UbtUtil.addClickBtn("APP_获取用车资格页", "APP_同意签约文明骑行", "文明骑行签约", null);
                } else if (sourceType == SignAgreementView.FROM_CARD_PURCHASE) {
                    UbtUtil.addClickBtn("APP_骑行卡购买页", "APP_同意签约文明骑行", "文明骑行签约", null);
                }

                // If no status result is stored, agreeing only closes the dialog and no callback
                // fires.
                if (needToSignResult != null) {
                    startAuthGrant(needToSignResult.getAuthInfo());
                }
                agreementDialog.dismiss();
            }
        });
    }

    /**
     * Sends the auth code with the current adCode and cityCode. On success it hides the loading
     * view and passes the result to onSignSuccess. Errors are left to ApiResultObserver, which
     * receives this presenter.
     */
    private void requestSignAndCertification(String code, String certificationType) {
        loadingView.showLoading();
        SignAndCertificationAction action = new SignAndCertificationAction();
        action.setAdCode(LocationManager.getInstance().getAdCode());
        action.setCityCode(LocationManager.getInstance().getCityCode());
        action.setCode(code);
        // observeOn puts onApiSuccess on the main thread, where it can touch loadingView and the
        // callback.
        ServiceFactory.INSTANCE.create(DepositService.class)
                .signAndCertification(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .a(
                        new ApiResultObserver<SignAndCertificationResult>(this) {
                            @Override
                            public void onApiSuccess(SignAndCertificationResult signAndCertificationResult) {
                                loadingView.hideLoading();
                                signCallback.onSignSuccess(signAndCertificationResult);
                            }
                        }
                );
    }

    /**
     * The auth string is wrapped in an AuthOrderInfo for the grant request. A granted auth code
     * goes on to requestSignAndCertification with the fixed type "62"; a failed grant is reported
     * as onDisagree, the same as pressing cancel.
     */
    private void startAuthGrant(String authInfo) {
        AuthOrderInfo orderInfo = new AuthOrderInfo();
        orderInfo.setOrderInfo(authInfo);
        AliAuthAgentGrantStatus authAgentGrantStatus = new AliAuthAgentGrantStatus(context);
        authAgentGrantStatus.startGrantAuthRequest(orderInfo, new IAuthGrantListener() {
            @Override
            public void grantSuccess(AliAuthResultModel aliAuthResultModel) {
                requestSignAndCertification(aliAuthResultModel.getAuthCode(), "62");
            }

            @Override
            public void grantFail(AliAuthResultModel aliAuthResultModel) {
                signCallback.onDisagree();
            }
        });
    }

    @Override
    public void requestSignStatus(int type) {
        // The source type is stored before the request so the dialog buttons can read it later.
        this.sourceType = type;
        loadingView.showLoading();
        NeedToSignAction action = new NeedToSignAction();
        action.setAdCode(LocationManager.getInstance().getAdCode());
        action.setCityCode(LocationManager.getInstance().getCityCode());
        ServiceFactory.INSTANCE.create(DepositService.class)
                .needTosign(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .a(
                        new ApiResultObserver<NeedToSignResult>(this) {
                            @Override
                            public void onApiSuccess(NeedToSignResult result) {
                                loadingView.hideLoading();
                                needToSignResult = result;
                                // A null response hides the loading view and then does nothing
                                // more: no dialog and no callback.
                                if (needToSignResult != null) {
                                    if (needToSignResult.isNeedToSign()) {
                                        showAgreementDialog(needToSignResult.getSignPic());
                                    } else {
                                        signCallback.onSignNotNeeded();
                                    }
                                }
                            }
                        }
                );

    }

    @Override
    public void setSignCallback(SignCallback callback) {
        this.signCallback = callback;
    }

    /**
     * A dialog still showing is dismissed here so its window does not outlive the screen that
     * created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
    }
}
