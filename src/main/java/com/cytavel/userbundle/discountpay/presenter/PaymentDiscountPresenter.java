/*
 * Works out a payment discount and either hands it to a registered callback or opens a screen.
 * checkPaymentDiscount uses the account info it is given, or loads both parts first if either is
 * null. loadDiscount records whether a deposit is needed, then either builds a disabled discount
 * when no city code is known or fetches one from WalletService. onDiscountReady hides the loading
 * view and routes the result. The callback and needsDeposit are state shared across these steps,
 * and onDestroy drops the callback.
 */
package com.cytavel.userbundle.discountpay.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.platform.accountinfo.fetch.loader.callback.AccountInfoCallback;
import com.cytavel.platform.accountinfo.fetch.loader.AccountInfoLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.userbundle.account.model.entity.FundsInfo;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.wallet.discountpay.PaymentDiscountNewActivity;
import com.cytavel.userbundle.business.wallet.discountpay.model.api.DepositRuleAction;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Deprecated
public class PaymentDiscountPresenter extends AbstractPresenter
        implements PaymentDiscountContract {

    /**
     * Passed as-is to PaymentDiscountNewActivity; nothing in this class assigns it, so it stays
     * null unless a subclass or caller sets it.
     */
    protected String source;

    /**
     * Set at the start of loadDiscount, before any result is routed, so onDiscountReady uses the
     * value for the current check.
     */
    private boolean needsDeposit;
    private DiscountCallback callback;

    public PaymentDiscountPresenter(Context context, PresenterView presenterView) {
        super(context, presenterView);
    }

    /**
     * With a callback set, the discount goes only to it. Otherwise an enabled discount opens the
     * discount screen with needsDeposit and source, and a disabled one opens the wallet pay
     * screen.
     */
    private void onDiscountReady(PaymentDiscount discount) {
        hideLoadingView();
        if (null != callback) {
            callback.onDiscountReady(discount);
        } else {
            if (discount.isEnable()) {
                PaymentDiscountNewActivity.start(context, discount, needsDeposit, source);
            } else {
                WalletPayActivity.start(context);
            }
        }
    }

    private void loadDiscount(final UserAccountInfo userAccountInfo, final WalletAccountInfo walletAccountInfo) {
        needsDeposit = isDepositRequired(userAccountInfo, walletAccountInfo);
        // With no city code nothing is fetched: a disabled discount is reported at once, so
        // without a callback the wallet pay screen opens.
        if (TextUtils.isEmpty(LocationManager.getInstance().getCityCode())) {
            PaymentDiscount discount = new PaymentDiscount();
            discount.setEnable(false);
            if (null != callback) {
                onDiscountReady(discount);
            } else {
                onDiscountReady(discount);
            }
            return;
        }

        // observeOn moves the result to the main thread, since onDiscountReady hides views and
        // starts activities; the subscription goes through autoDispose.
        ServiceLocator.INSTANCE.getService(WalletService.class).depositActivity(new DepositRuleAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<PaymentDiscount>(this) {
                    @Override
                    public void onApiSuccess(PaymentDiscount paymentDiscount) {
                        // The base observer's handling runs first, before the discount is routed.
                        super.onApiSuccess(paymentDiscount);
                        onDiscountReady(paymentDiscount);
                    }
                });
    }

    @Override
    public void checkPaymentDiscount(final UserAccountInfo userAccountInfo, final WalletAccountInfo walletAccountInfo) {
        // If either part is missing, both are reloaded. On failure onDiscountReady is never
        // reached, so no callback fires and no screen opens.
        if (userAccountInfo == null || walletAccountInfo == null) {
            AccountInfoLoader.load(context, new AccountInfoCallback() {
                @Override
                public void onSuccess(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
                    loadDiscount(userAccountInfo, walletAccountInfo);
                }

                @Override
                public void onFailed(int i, String s) {
                    //do nothing
                }
            });
        } else {
            loadDiscount(userAccountInfo, walletAccountInfo);
        }
    }

    @Override
    public void setDiscountCallback(DiscountCallback callback) {
        this.callback = callback;
    }

    /**
     * Both arguments must be non-null. Since && binds tighter than ||, this is true when the
     * status is neither -1 nor -2, or the free-deposit type is ZMXY, or free-deposit days remain,
     * or the balance is negative. Example: status -1, another type, 0 days and balance 5 give
     * false; balance -1 gives true.
     */
    protected boolean isDepositRequired(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
        int accountStatus = userAccountInfo.getAccountStatus();
        return accountStatus != -1 && accountStatus != -2
                || userAccountInfo.getInFreeDeptType() == FundsInfo.TYPE_FREEDEPOSIT_ZMXY
                || userAccountInfo.getSurplusFreeDepDay() > 0
                || walletAccountInfo.getAccountBalance() < 0;
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the registered callback, so the presenter no longer holds it
        // after destruction.
        super.onDestroy();
        callback = null;
    }

}
