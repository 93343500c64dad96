/*
 * Loads the user's zmxy info and decides which screen follows. queryZmxyInfo logs a click event
 * and shows loading. It then calls WalletService.zmxyInfo through ServiceLocator and receives the
 * result on the Android main thread, tied to this presenter's lifecycle by autoDispose. On success
 * it hides loading and opens GuideZmmyActivity or RefundExplainActivity depending on the score. On
 * any outcome it finishes the view, so the view acts only as a pass-through.
 */
package com.cytavel.userbundle.business.refunddeposit.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.business.deposit.refundexplain.RefundExplainActivity;
import com.cytavel.userbundle.business.wallet.home.model.api.ZmxyInfoAction;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService;
import com.cytavel.userbundle.business.zmmyguide.GuideZmmyActivity;
import com.cytavel.userbundle.api.ServiceLocator;

public class RefundDepositPresenter extends AbstractMustLoginPresenter implements RefundDepositContract {

    private RefundDepositView view;

    public RefundDepositPresenter(Context context, RefundDepositView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void queryZmxyInfo() {
        UbtUtil.addClickBtn("APP_我的钱包页面", "APP_退押金入口", "押金", null);
        view.showLoading();
        ZmxyInfoAction action = new ZmxyInfoAction();
        ServiceLocator.INSTANCE
                .create(WalletService.class)
                .zmxyInfo(action)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiCallback<AliZmmyInfo>() {

                    @Override
                    public void onApiSuccess(AliZmmyInfo data) {
                        onZmxySuccess(data);
                    }

                    private void onZmxySuccess(AliZmmyInfo data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // Only a strictly positive score opens the guide: a score of 650 goes to
                        // GuideZmmyActivity, while 0 or a negative value goes to
                        // RefundExplainActivity.
                        if (data.getZmxyScore() > 0) {
                            GuideZmmyActivity.start(context, data);
                        } else {
                            RefundExplainActivity.start(context, data);
                        }
                        // The view is finished after the next activity is started, so the
                        // pass-through screen does not remain.
                        view.finish();
                    }

                    @Override
                    public void onApiFailed(int code, String msgCn) {
                        super.onApiFailed(code, msgCn);
                        view.finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the view after the base teardown lets the destroyed activity be released.
        view = null;
    }
}
