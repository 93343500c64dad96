/*
 * Drives the offer screen. It stores the info the activity passes, fills the apply button text
 * from its score, and handles the two actions. Applying may first show a confirm dialog. It then
 * fetches an order string from the server, hands it to AliAuthAgentGrantStatus for authorization
 * and, on a granted auth code, asks DepositService for the waiver, finally opening SuccessActivity
 * and finishing the view. Continuing skips all of this and opens RefundExplainActivity with the
 * same info. Each network stream is observed on the Android main thread and passed through
 * autoDispose() before subscribing.
 */
package com.cytavel.userbundle.business.zmmyguide.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.alipayauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.config.UserErrorCode;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.entity.ZmxyResult;
import com.cytavel.userbundle.business.deposit.model.fetch.ZmxyFreeAction;
import com.cytavel.userbundle.business.deposit.refundexplain.RefundExplainActivity;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;
import com.cytavel.userbundle.utils.ErrorCodeUtils;

public class GuideZmmyPresenter extends AbstractPresenter implements GuideZmmyContract {
    public static final int requestCode = 101;
    private AliZmmyInfo zmmyInfo;
    private GuideZmmyContract.View view;

    public GuideZmmyPresenter(Context context, GuideZmmyContract.View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * Sends the auth code from a granted authorization together with the fixed first argument "1".
     * On success, handleZmxyResult hides the loading state shown here.
     */
    private void requestZmxyFree(String authCode) {
        this.view.showLoading();
        ServiceLocator.INSTANCE.create(DepositService.class).zmxyFree(new ZmxyFreeAction("1", authCode)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiObserver<ZmxyResult>() {
            public void onApiSuccess(ZmxyResult zmxyResult) {
                super.onApiSuccess(zmxyResult);
                GuideZmmyPresenter.this.handleZmxyResult(zmxyResult);
            }

            @Override
            public void onApiFailed(int code, String msg) {
                // Checked before touching view, which onDestroy sets to null.
                if (GuideZmmyPresenter.this.isDestroy()) {
                    return;
                }
                GuideZmmyPresenter.this.view.hideLoading();
                // Only ZMXY_FREE_FAILED gets the ErrorCodeUtils handling; every other code goes to
                // the inherited onApiFailed handler.
                if (code != UserErrorCode.ZMXY_FREE_FAILED) {
                    GuideZmmyPresenter.super.onApiFailed(code, msg);
                } else {
                    ErrorCodeUtils.handleErrorCode(GuideZmmyPresenter.this.context);
                }
            }
        });
    }

    /**
     * The observer is built with this presenter. Success goes to handleAuthInfo, which hides the
     * loading shown here.
     */
    private void requestAuth() {
        UbtUtil.addClickBtn("APP_退押金页面（有芝麻免押）", "APP_继续免押", "押金", null);
        this.view.showLoading();
        ServiceLocator.INSTANCE.create(LoginApi.class).observeAuth(new AuthAction()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiObserver<AuthInfo>(this) {
            public void onApiSuccess(AuthInfo authInfo) {
                super.onApiSuccess(authInfo);
                GuideZmmyPresenter.this.handleAuthInfo(authInfo);
            }
        });
    }

    /**
     * A null or empty zmxyText skips the dialog and requests authorization at once. Otherwise the
     * text becomes the dialog title, and only the positive button continues. Requires setZmmyInfo
     * to have run, since zmmyInfo is dereferenced.
     */
    @Override
    public void applyZmmy() {
        UbtUtil.addClickBtn("APP_退押金页面（有芝麻免押）", "APP_芝麻信用免押金", "押金", null);
        String zmxyText = this.zmmyInfo.getZmxyText();
        if (TextUtils.isEmpty(zmxyText)) {
            requestAuth();
        } else {
            new com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog.Builder(this.context).setTitle(zmxyText).setPositiveButton(getString(2131823270), new DialogInterface.OnClickListener() {
                // Each listener keeps its own DoubleTapGuard, and only taps for which
                // isNotDoubleTap returns true dismiss the dialog and go on.
                private final DoubleTapGuard tapGuard = new DoubleTapGuard();

                @Override
                public void onClick(DialogInterface dialog, int i) {
                    if (this.tapGuard.isNotDoubleTap()) {
                        dialog.dismiss();
                        GuideZmmyPresenter.this.requestAuth();
                    }
                }
            }).setNegativeButton(2131823421, new DialogInterface.OnClickListener() {
                private final DoubleTapGuard tapGuard = new DoubleTapGuard();

                @Override
                public void onClick(DialogInterface dialog, int i) {
                    if (this.tapGuard.isNotDoubleTap()) {
                        dialog.dismiss();
                    }
                }
            }).create().show();
        }
    }

    /**
     * When isZmxyFreeResult is true, sets a title and a message; otherwise sets a different title
     * and a button text. Both cases show the logo and set pageFore to 4. The view finishes after
     * starting SuccessActivity, so back does not return here.
     */
    public void handleZmxyResult(ZmxyResult zmxyResult) {
        this.view.hideLoading();
        SuccessInfo successInfo = new SuccessInfo();
        if (zmxyResult.isZmxyFreeResult()) {
            successInfo.setTitle(getString(2131823431));
            successInfo.setMessage(getString(2131821206));
        } else {
            successInfo.setTitle(getString(2131820796));
            successInfo.setBtnText(getString(2131822076));
        }
        successInfo.setShowZmLogo(true);
        successInfo.setPageFore(4);
        SuccessActivity.start(this.context, successInfo);
        this.view.finish();
    }

    /**
     * A null info or empty info string ends the flow with only the loading hidden. Otherwise the
     * string becomes the order info of the grant request. Only grantSuccess continues, passing its
     * auth code to requestZmxyFree; grantFail has no body.
     */
    public void handleAuthInfo(AuthInfo authInfo) {
        this.view.hideLoading();
        if (authInfo == null || TextUtils.isEmpty(authInfo.getInfoStr())) {
            return;
        }
        AliPayAuthInfo authOrderInfo = new AliPayAuthInfo();
        authOrderInfo.setOrderInfo(authInfo.getInfoStr());
        new AliAuthAgentGrantStatus(this.context).startGrantAuthRequest(authOrderInfo, new IAuthGrantListener() {
            @Override
            public void grantFail(AliAuthResultModel aliAuthResultModel) {
            }

            @Override
            public void grantSuccess(AliAuthResultModel aliAuthResultModel) {
                GuideZmmyPresenter.this.requestZmxyFree(aliAuthResultModel.getAuthCode());
            }
        });
    }

    /**
     * Must run before applyZmmy or continueRefund. The score is boxed and formatted into a string
     * resource to become the button text, so a null info throws here.
     */
    @Override
    public void setZmmyInfo(AliZmmyInfo aliZmmyInfo) {
        this.zmmyInfo = aliZmmyInfo;
        this.view.setApplyButtonText(getString(2131823430, Integer.valueOf(aliZmmyInfo.getZmxyScore())));
    }

    /**
     * Passes the same stored info on to RefundExplainActivity and closes this screen.
     */
    @Override
    public void continueRefund() {
        UbtUtil.addClickBtn("APP_退押金页面（有芝麻免押）", "APP_继续退押金", "押金", null);
        RefundExplainActivity.start(this.context, this.zmmyInfo);
        this.view.finish();
    }

    /**
     * view is null from here on, so callbacks arriving later must not touch it; the failure path
     * guards with isDestroy().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
    }
}
