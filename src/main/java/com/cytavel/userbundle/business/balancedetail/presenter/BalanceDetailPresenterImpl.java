/*
 * Drives the balance detail screen: it loads the balance each time the screen resumes, renders it
 * into the view, and runs the withdraw flow when asked. onResume fetches a BalanceDetailEntity,
 * stores it in balanceDetail and pushes its fields to the view through showBalance, which also
 * keeps settleAmount. A withdraw click fetches a WithdrawDetailEntity, copies settleAmount into it
 * and, depending on subCode, either shows a confirmation dialog or goes straight to the
 * certification check; that check then opens the audit guide or UserWithdrawalActivity. onCreate
 * uses an A/B experiment to decide whether detail links are fetched into detailUrls, which the
 * detail click uses in place of WalletDetailActivity.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.balance.model.api.GetDetailUrlAction;
import com.cytavel.platform.balance.model.response.DetailUrlData;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.userbundle.business.balancedetail.BalanceService;
import com.cytavel.userbundle.business.balancedetail.DriverWithdrawUtil;
import com.cytavel.userbundle.business.balancedetail.UserWithdrawCheckCertUtil;
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity;
import com.cytavel.userbundle.business.financebanner.FinanceBannerComponent;
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity;
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity;
import com.cytavel.userbundle.config.UserGlobalConfig;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 余额详情的实现
 * </p>
 */
public class BalanceDetailPresenterImpl extends AbstractMustLoginPresenter implements BalanceDetailPresenter {

    /**
     * Fixed identifiers given to FinanceBannerComponent as the two banner slots in the
     * constructor.
     */
    private final String firstBannerId = "19ef7c64342b458eb66094be3043e6d5";
    private final String secondBannerId = "d4a73b20e9c341dea1acf5b7dd0fc1bf";
    /**
     * The unqualified View type is not android.view.View, which is written fully qualified further
     * down; this field is the screen interface that every view call in this presenter goes
     * through.
     */
    private View view;
    private BalanceDetailEntity balanceDetail;
    /**
     * Set by showBalance and copied into each withdraw detail response; it stays null until a
     * balance load succeeds, so a withdraw made before then carries null.
     */
    private String settleAmount;
    /**
     * Holds the latest withdraw detail response and is replaced on each successful request.
     */
    private WithdrawDetailEntity withdrawDetail;
    /**
     * Stays null until a non-empty detail URL list arrives, and that null check decides which
     * branch onDetailClick takes.
     */
    private List<DetailUrlData> detailUrls;

    /**
     * Banners are requested into bannerContainer as soon as the presenter is built, before any
     * lifecycle callback.
     */
    public BalanceDetailPresenterImpl(Context context, View view, ViewGroup bannerContainer) {
        super(context, view);
        this.view = view;
        FinanceBannerComponent financeBannerComponent = new FinanceBannerComponent();
        financeBannerComponent.loadBanners(bannerContainer, firstBannerId, secondBannerId);
    }

    /**
     * Renders one balance response and records settleAmount for a later withdraw.
     */
    private void showBalance(BalanceDetailEntity balanceDetail) {
        this.settleAmount = balanceDetail.getSettleAmount();
        view.setAccountBalance(balanceDetail.getAccountBalance());
        view.setWithdrawVisible(balanceDetail.isShowWithdraw());
        // setChargeEnabled is called only when withdraw is shown and the charge amount is
        // non-empty; otherwise the view keeps its earlier enabled state. Example: "12.5" enables,
        // "0" disables, and "abc" throws during parsing, so the catch disables it.
        if (balanceDetail.isShowWithdraw() && !TextUtils.isEmpty(balanceDetail.getChargeAmount())) {
            try {
                double v = Double.valueOf(balanceDetail.getChargeAmount());
                view.setChargeEnabled(v > 0);
            } catch (Exception e) {
                view.setChargeEnabled(false);
            }
        }
        view.setChargeAmount(balanceDetail.getChargeAmount());
        view.setGiveAmount(balanceDetail.getGiveAmount());
        view.showErrorMessages(balanceDetail.getErrorMsgList());
        view.onDataLoaded();
        view.showTips(balanceDetail.getTips());
    }


    /**
     * context is cast to Activity, so this presenter must be built with an Activity context or the
     * cast throws. The audit fields are read before the asynchronous check so the callback can use
     * them.
     */
    private void checkCertAndWithdraw(WithdrawDetailEntity withdrawDetail) {
        final String auditUrl = withdrawDetail.getAuditURL();
        final String auditInfo = withdrawDetail.getAuditInfo();
        final boolean checkNeedCollectUserInfo = withdrawDetail.isCheckNeedCollectUserInfo();
        UserWithdrawCheckCertUtil.checkCertification((Activity) context, view, checkNeedCollectUserInfo, new UserWithdrawCheckCertUtil.CallBack() {
            @Override
            public void onSuccess(CheckAuthenticationEntity response) {
                // A non-empty auditUrl sends the user to the audit guide dialog instead of the
                // withdrawal page, even when authentication passed.
                if (EmptyUtils.isNotEmpty(auditUrl)) { // 提现审核
                    DriverWithdrawUtil.showGuideDialog(context, auditUrl, auditInfo);
                } else {

                    // Certificate fields from the authentication response are written into the
                    // same entity that is then placed in the Bundle, so the withdrawal page
                    // receives them along with settleAmount.
                    withdrawDetail.setCertificateType(response.getCertificateType());
                    withdrawDetail.setFirstSixOfIdCard(response.getFirstSixOfIdCard());

                    Bundle bundle = new Bundle();
                    // UserWithdrawalActivity receives "2" under user_open_withdraw_type and the
                    // whole entity, serialized, under user_withdraw_data.
                    bundle.putString("user_open_withdraw_type", "2");
                    bundle.putSerializable("user_withdraw_data", withdrawDetail);
                    UserWithdrawalActivity.start(context, bundle);
                }
            }

            @Override
            public void onFailed(int errorCode, String userTip) {
                // Certification failures, including a null authentication body, go to the
                // presenter's own onFailed.
                BalanceDetailPresenterImpl.this.onFailed(errorCode, userTip);
            }
        });
    }

    /**
     * Shows loading, then fetches the withdraw detail on the main thread; unlike the other
     * requests in this class it is subscribed without autoDispose().
     */
    private void requestWithdrawDetail() {
        view.showLoading();
        UserNetClient.INSTANCE.create(BalanceService.class).getWithdrawDetail(new WithdrawDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<WithdrawDetailEntity>() {
                    @Override
                    public void onApiSuccess(final WithdrawDetailEntity withdrawDetailEntity) {
                        super.onApiSuccess(withdrawDetailEntity);
                        // If the presenter is destroyed, it returns before any view call, leaving
                        // the loading state as it was.
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Copies the amount remembered by the last showBalance into the response
                        // before it is used or stored.
                        withdrawDetailEntity.setSettleAmount(settleAmount);
                        withdrawDetail = withdrawDetailEntity;
                        // Example: an empty subCode goes straight to the certification check.
                        // "625" shows a confirmation whose continue button then runs the check.
                        // "626" shows a confirmation whose button only closes it, so the
                        // withdrawal stops there. Any other code also goes straight to the check.
                        if (TextUtils.isEmpty(withdrawDetailEntity.subCode)) {
                            checkCertAndWithdraw(withdrawDetailEntity);
                        } else {
                            switch (withdrawDetailEntity.subCode) {
                                case "625":
                                    DriverWithdrawUtil.showConfirmDialog(context, withdrawDetailEntity.subMessage, v -> showBalanceFromDialog(withdrawDetailEntity, v));

                                    break;
                                case "626":
                                    DriverWithdrawUtil.showConfirmDialog(context, withdrawDetailEntity.subMessage, v -> { });
                                    break;
                                default:
                                    checkCertAndWithdraw(withdrawDetailEntity);
                            }
                        }
                    }

                    // The clicked view is not used; the confirmation just continues into the
                    // certification check.
                    private void showBalanceFromDialog(WithdrawDetailEntity withdrawDetailEntity, android.view.View v) {
                        checkCertAndWithdraw(withdrawDetailEntity);

                    }

                    @Override
                    public void onApiFailed(int errorCode, String userTip) {
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // The unpaid code opens the unpaid page, the alert code shows userTip in a
                        // one-button notice, and every other code falls back to the superclass
                        // failure handling.
                        if (errorCode == UserGlobalConfig.ERROR_CODE_UNPAID) { // 未结清
                            UserUtils.showUnpaidPage(context);
                        } else if (errorCode == UserGlobalConfig.ERROR_CODE_ALERT) {
                            DriverWithdrawUtil.showDialog(context, userTip);
                        } else {
                            BalanceDetailPresenterImpl.super.onApiFailed(errorCode, userTip);
                        }
                    }
                });
    }

    /**
     * Detail links are fetched only when the experiment returns the fixed version ID; any other
     * version shows the detail entry right away. On the fetch path, an empty or null list or a
     * failure hides the entry, and a non-empty list only stores it, leaving visibility as the view
     * had it.
     */
    private void loadDetailUrls() {
        if ("202312221505325077".equals(CytaVelAbTest.getInstance().getExperiment(context, "202312221505314762", "202312221505324568", null, null).getVersionID())) {
            UserNetClient.INSTANCE.create(BalanceService.class)
                    .getDetailUrl(new GetDetailUrlAction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<List<DetailUrlData>>(this) {
                        @Override
                        public void onApiSuccess(List<DetailUrlData> detailUrlsResult) {
                            // The base success handling runs before the destroyed or null-view
                            // guard, and the same order holds in onApiFailed below.
                            super.onApiSuccess(detailUrlsResult);
                            if (isDestroy() || view == null) {
                                return;
                            }
                            if (detailUrlsResult == null || detailUrlsResult.isEmpty()) {
                                view.setDetailEntryVisible(false);
                                return;
                            }
                            BalanceDetailPresenterImpl.this.detailUrls = detailUrlsResult;
                        }

                        @Override
                        public void onApiFailed(int errorCode, String userTip) {
                            super.onApiFailed(errorCode, userTip);
                            if (isDestroy() || view == null) {
                                return;
                            }
                            view.setDetailEntryVisible(false);
                        }
                    });
        } else {
            view.setDetailEntryVisible(true);
        }

    }

    @Override
    public void onRechargeClick() {
        UbtUtil.addClickBtn("APP_余额详情页", "APP_充值按钮", "余额", null);
        // Records the click, then hands recharge to the IPayService obtained through HelloRouter.
        HelloRouter.getService(IPayService.class).recharge(context);
    }

    @Override
    public void onWithdrawClick() {
        UbtUtil.addClickBtn("APP_余额详情页", "APP_提现按钮", "余额", null);
        // Every tap sends a new withdraw detail request after the click is recorded.
        requestWithdrawDetail();
    }

    @Override
    public void onDetailClick() {
        // With loaded links the view shows them; otherwise the wallet detail screen opens, which
        // is also what happens before links arrive or when the experiment path is off.
        if (detailUrls != null) {
            view.showDetailUrls(detailUrls);
        } else {
            context.startActivity(new Intent(context, WalletDetailActivity.class));
        }
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "platform_Balance", "platform_mingxi");
        // The analytics balance is the last loaded account balance, or "" when none is loaded or
        // it is empty.
        String business = balanceDetail != null ? balanceDetail.getAccountBalance() : "";
        clickButtonEvent.putBusinessInfo("user_balance", TextUtils.isEmpty(business) ? "" : business);
        HiUBT.getInstance().track(clickButtonEvent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UbtUtil.addPageView("APP_余额详情页", "余额", null);
        HashMap<String, String> params = new HashMap<>();
        // The device's current time in milliseconds is sent with the second page-view event as
        // curMobileTime.
        long curTime = Calendar.getInstance().getTimeInMillis();
        params.put("curMobileTime", String.valueOf(curTime));
        UbtUtil.addPageView("APP_账户余额详情页", "余额", params);
        // Detail links are decided once per create, not on each resume.
        loadDetailUrls();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page-out event is tracked after the superclass has handled destruction.
        HiUBT.getInstance().track(new PageViewOutEvent("platform", "platform_Balance"));
    }

    @Override
    public void onResume() {
        super.onResume();
        UbtUtil.addPageView("platform_Balance", "platform", null);
        // The balance is requested again on every resume, so it is reloaded whenever the screen
        // comes back into view.
        view.showLoading();
        UserNetClient.INSTANCE.create(BalanceService.class)
                .getBalanceDetail(new BalanceDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<BalanceDetailEntity>(this) {

                    @Override
                    public void onApiSuccess(BalanceDetailEntity balanceDetailEntity) {
                        super.onApiSuccess(balanceDetailEntity);
                        // Only success is overridden; failures use the default ApiObserver
                        // handling set up with this presenter.
                        if (isDestroy() || view == null) {
                            return;
                        }
                        view.hideLoading();
                        balanceDetail = balanceDetailEntity;
                        showBalance(balanceDetailEntity);
                    }
                });
    }

}
