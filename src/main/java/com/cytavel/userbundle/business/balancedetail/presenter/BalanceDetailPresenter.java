/*
 * Drives the balance detail screen. On creation it loads finance banners, records page views and,
 * depending on an A/B test result, fetches a list of detail links. On every resume it reloads the
 * balance and pushes the amounts into the view. The balance response's settlement amount is kept
 * in a field and later copied into each withdraw detail, so a withdraw click made before any
 * balance load carries null. A withdraw click fetches withdraw details, may show a confirm dialog
 * chosen by the result's subCode, then runs an authentication check before opening the withdrawal
 * screen or an audit guide dialog.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.platform.balance.model.api.GetDetailUrlAction;
import com.cytavel.platform.balance.model.response.DetailUrlData;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.router.Router;
import com.cytavel.user.service.services.recharge.RechargeService;
import com.cytavel.userbundle.business.balancedetail.AuthenticationChecker;
import com.cytavel.userbundle.business.balancedetail.BalanceDetailService;
import com.cytavel.userbundle.business.balancedetail.BalanceDialogs;
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity;
import com.cytavel.userbundle.business.financebanner.FinanceBannerComponent;
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity;
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity;
import com.cytavel.userbundle.constants.ApiErrorCodes;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.utils.UserLoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 余额详情页
 */
public class BalanceDetailPresenter extends AbstractPresenter implements BalanceDetailContract {

    /**
     * Same object as passed to super, held with its screen-specific type so the BalanceDetailView
     * methods can be called.
     */
    private BalanceDetailView view;    // 数据展示页

    /**
     * Set on each successful balance load and read only for the balance tracked on detail clicks,
     * where null counts as an empty balance.
     */
    private BalanceDetailEntity balanceDetail;  // 余额详情

    private WithdrawDetailEntity withdrawDetail; // 提现详情

    /**
     * Copied from the latest balance response into every withdraw detail result; null until the
     * first balance load succeeds.
     */
    private String settleAmount;      // 结算金额

    /**
     * Stays null unless the A/B test is hit and the link response is non-empty, and that decides
     * what onDetailClick does.
     */
    private List<DetailUrlData> detailUrls;

    public BalanceDetailPresenter(Context context, BalanceDetailView view, ViewGroup bannerContainer) {
        super(context, view);
        this.view = view;

        final String trackingIdOne = "19ef7c64342b458eb66094be3043e6d5";
        final String trackingIdTwo = "d4a73b20e9c341dea1acf5b7dd0fc1bf";

        // Banners are loaded once, at construction, into the container the screen supplies, using
        // the two tracking identifiers above.
        FinanceBannerComponent adController = new FinanceBannerComponent();
        adController.loadBanners(bannerContainer, trackingIdOne, trackingIdTwo);
    }

    // 填充余额详情数据
    private void bindBalanceDetail(BalanceDetailEntity detail) {
        settleAmount = detail.getSettleAmount();
        view.setAccountBalance(detail.getAccountBalance());

        view.setWithdrawVisible(detail.isShowWithdraw());  // 是否显示提现按钮
        // Enabled state changes only when the button is shown and a charge amount is given, so
        // otherwise the view keeps its previous state. For example "12.50" enables it, "0"
        // disables it, and a non-numeric value such as "abc" fails to parse and disables it.
        if (detail.isShowWithdraw() && !TextUtils.isEmpty(detail.getChargeAmount())) {
            try {
                // 充值余额大于0时提现按钮可点击
                view.setWithdrawEnabled(Double.valueOf(detail.getChargeAmount()) > 0);
            }
            catch (Exception e) {
                view.setWithdrawEnabled(false);
            }
        }

        view.setChargeAmount(detail.getChargeAmount());
        view.setGiveAmount(detail.getGiveAmount());

        view.showErrorMessages(detail.getErrorMsgList());
        view.showContent();
        view.showTips(detail.getTips());
    }

    @Override
    public void onRechargeClick() {
        // UBT 埋点统计
        UbtUtil.addClickBtn("APP_余额详情页", "APP_充值按钮", "余额", null);

        // Recharge is handled by the RechargeService the Router returns, and this presenter passes
        // only its context.
        RechargeService rechargeService = Router.getService(RechargeService.class);
        rechargeService.recharge(context);
    }

    @Override
    public void onWithdrawClick() {
        // UBT 埋点统计
        UbtUtil.addClickBtn("APP_余额详情页", "APP_提现按钮", "余额", null);

        requestWithdrawDetail();
    }


    @Override
    public void onDetailClick() {
        // With links loaded the view shows them. Otherwise, including when the A/B test was not
        // hit or the link request failed, the wallet detail screen opens.
        if (detailUrls != null) {
            view.showDetailUrls(detailUrls);
        } else {
            context.startActivity(new Intent(context, WalletDetailActivity.class));
        }

        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform","platform_Balance","platform_mingxi");
        // The tracked balance falls back to an empty string when no balance has loaded yet or its
        // value is empty.
        clickButtonEvent.putBusinessInfo("user_balance",balanceDetail != null ? (!TextUtils.isEmpty(balanceDetail.getAccountBalance()) ? balanceDetail.getAccountBalance() : "") : "");
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UbtUtil.addPageView("APP_余额详情页", "余额", null);

        HashMap<String, String> buz = new HashMap<>();
        // The second page view carries the device's current time in milliseconds as curMobileTime.
        buz.put("curMobileTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        UbtUtil.addPageView("APP_账户余额详情页", "余额", buz);

        // Detail links load once per creation, unlike the balance, which reloads on each resume.
        loadDetailUrls();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UbtTracker.getInstance().track(new PageViewOutEvent("platform", "platform_Balance"));
    }

    // 请求提现详情数据
    private void requestWithdrawDetail() {
        // The loading indicator shown here is hidden in both callbacks below, unless the presenter
        // was destroyed first.
        view.showLoading();
        ServiceLocator.serviceFactory.getService(BalanceDetailService.class)
                .getWithdrawDetail(new WithdrawDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<WithdrawDetailEntity>() {
                    @Override
                    public void onApiFailed(int code, String message) {
                        // Returning early once destroyed keeps dialogs and view calls away from a
                        // finished screen.
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Two error codes get their own dialogs, and any other failure goes to the
                        // presenter's own onApiFailed.
                        if (code == ApiErrorCodes.CODE_UNPAID) {
                            UserLoginUtils.showUnpaidDialog(context);
                        }
                        else if (code == ApiErrorCodes.CODE_SHOW_MESSAGE) {

                            BalanceDialogs.showMessageDialog(context, message);
                        } else {
                            BalanceDetailPresenter.super.onApiFailed(code, message);
                        }
                    }

                    @Override
                    public void onApiSuccess(WithdrawDetailEntity result) {
                        super.onApiSuccess(result);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();

                        // The settlement amount from the last balance load is attached before the
                        // result is stored and handed on to the withdrawal flow.
                        result.setSettleAmount(settleAmount);
                        withdrawDetail = result;

                        // With no subCode there is no prompt, and the flow goes straight to
                        // withdrawal.
                        if (TextUtils.isEmpty(result.subCode)) {
                            navigateToWithdrawal(result);
                            return;
                        }

                        switch (result.subCode) {
                            // Code 625 passes navigation as the dialog callback. Code 626 passes a
                            // callback that does nothing, so the flow stops at the dialog. Any
                            // other code proceeds directly.
                            case "625":
                                BalanceDialogs.showConfirmDialog(context, result.subMessage, view -> navigateToWithdrawal(result));
                                break;

                            case "626":
                                BalanceDialogs.showConfirmDialog(context, result.subMessage, view -> {});
                                break;

                            default:
                                navigateToWithdrawal(result);
                                break;
                        }
                    }
                });
    }


    /**
     * 进入到提现接口
     * @param withdraw 提现详情
     */
    private void navigateToWithdrawal(WithdrawDetailEntity withdraw) {
        // 审核链接与说明
        String auditUrl = withdraw.getAuditURL();
        String auditInfo = withdraw.getAuditInfo();

        // 收集用户信息的开关
        boolean needCollectUserInfo = withdraw.isCheckNeedCollectUserInfo();
        // The cast requires the presenter's context to be an Activity, and user info collection is
        // requested only when the withdraw detail's flag asks for it.
        AuthenticationChecker.checkAuthentication((Activity) context, view, needCollectUserInfo, new AuthenticationChecker.AuthCallback() {
            @Override
            public void onCheckPassed(CheckAuthenticationEntity entity) {
                // When an audit URL is present, the guide dialog is shown instead of the
                // withdrawal screen and the identity data below is not copied.
                if (CollectionUtils2.isNotEmpty(auditUrl)) {
                    BalanceDialogs.showWithdrawGuideDialog(context, auditUrl, auditInfo);
                    return;
                }

                // Certificate type and the ID card prefix come from the authentication result and
                // reach the withdrawal screen inside the serialized withdraw detail.
                withdraw.setCertificateType(entity.getCertificateType());
                withdraw.setFirstSixOfIdCard(entity.getFirstSixOfIdCard());

                // 参数封装
                Bundle bundle = new Bundle();
                bundle.putString("user_open_withdraw_type", "2");
                bundle.putSerializable("user_withdraw_data", withdraw);

                // 提现信息展示页
                UserWithdrawalActivity.start(context, bundle);
            }

            @Override
            public void onCheckFailed(int code, String message) {
                // Authentication failures go to the presenter's onFailed with the checker's code
                // and message.
                onFailed(code, message);
            }
        });
    }

    /**
     * 加载明细链接
     */
    private void loadDetailUrls() {
        // 实验ID
        String experimentId = "202312221505314762";
        // 命中的版本ID
        String versionId = "202312221505325077";
        // 实验编号
        String experimentNumber = "202312221505324568";
        // When the A/B result version differs from versionId, the detail button stays visible and
        // no request is made, so detailUrls stays null and clicks open the wallet detail screen.
        if (!versionId.equals(AbTestManager.getInstance().getAbTestResult(context, experimentId, experimentNumber, null, null).getVersionID())) {
            // 未命中实验时默认展示明细按钮
            view.setDetailUrlsVisible(true);
            return;
        }

        ServiceLocator.serviceFactory
                .getService(BalanceDetailService.class)
                .getDetailUrl(new GetDetailUrlAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<List<DetailUrlData>>(this) {
                    @Override
                    public void onApiSuccess(List<DetailUrlData> result) {
                        super.onApiSuccess(result);
                        if (isDestroy() || view == null) {
                            return;
                        }
                        // A null or empty list hides the button, and a non-empty list is stored
                        // without changing the button's visibility.
                        if (result == null || result.isEmpty()) {
                            // 数据为空，则隐藏详情按钮
                            view.setDetailUrlsVisible(false);
                        } else {
                            detailUrls = result;
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        super.onApiFailed(code, message);
                        if (isDestroy() || view == null) {
                            return;
                        }
                        // A failed request also hides the detail button.
                        view.setDetailUrlsVisible(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        UbtUtil.addPageView("platform_Balance", "platform", null);

        // The balance reloads on every resume, so the amounts refresh after the user returns from
        // the recharge or withdrawal screens.
        view.showLoading();
        // 加载余额详情
        ServiceLocator.serviceFactory.getService(BalanceDetailService.class)
                .getBalanceDetail(new BalanceDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<BalanceDetailEntity>(this) {
                    @Override
                    public void onApiSuccess(BalanceDetailEntity result) {
                        super.onApiSuccess(result);
                        if (isDestroy() || view == null) {
                            return;
                        }
                        view.hideLoading();
                        // The entity is stored before binding so detail clicks can track its
                        // balance, and binding also refreshes settleAmount for the next withdraw
                        // request.
                        balanceDetail = result;
                        bindBalanceDetail(result);
                    }
                });
    }
}
