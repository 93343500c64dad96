/*
 * Runs the payment discount top-up. It takes the discount from the screen or fetches it from
 * WalletService, shows its rules, hands the account amount to a BalancePresenter and disables
 * paying when the activity's "isEnable" extra is false. topUp builds a DepositPreOrder and starts
 * the inherited pay flow, and onPreOrderReady sends the deposit pre-order request. When payment
 * finishes, code 0 reloads the balance, whose showBalance callback opens the success page and
 * closes the screen; other codes show a dialog. The pay button is off while an order runs and
 * comes back on finish, on pre-order error, or on resume if enabled.
 */
package com.cytavel.userbundle.business.wallet.discountpay.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.api.DepositPreOrderAction;
import com.cytavel.userbundle.business.deposit.model.entity.DepositPreOrder;
import com.cytavel.userbundle.business.wallet.discountpay.model.api.DepositRuleAction;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPaySuccessActivity;
import com.cytavel.userbundle.business.wallet.walletpay.balance.BalanceContract;
import com.cytavel.userbundle.business.wallet.walletpay.balance.BalancePresenter;
import com.cytavel.userbundle.web.UrlBuilder;
import com.cytavel.userbundle.pay.model.entity.PreOrderModel;
import com.cytavel.userbundle.pay.presenter.PreOrderPayPresenter;
import com.cytavel.userbundle.ubt.UserPaymentUbtLogValues;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DiscountPayPresenter extends PreOrderPayPresenter<DepositPreOrder>
        implements DiscountPayContract, BalanceContract.Callback2 {

    private DiscountPayContract.View2 discountPayView;
    /**
     * Sent with the cashier page view event in topUp.
     */
    private String adSource;
    /**
     * Owned by this presenter: created here, destroyed in onDestroy, with its results coming back
     * to showBalance.
     */
    private BalanceContract walletPresenter;

    /**
     * Last amount passed to topUp, kept for the payment event logged in onPayFinished.
     */
    private float amount;
    /**
     * Mirrors the "isEnable" extra; false keeps the pay button off, including after onResume.
     */
    private boolean enabled;

    public DiscountPayPresenter(Context context, PaymentDiscount paymentDiscount, DiscountPayContract.View2 discountPayView, String adSource) {
        super(context, "deposit", discountPayView);
        this.discountPayView = discountPayView;
        this.adSource = adSource;
        // The screen serves as both views of the balance presenter, and setCallback routes balance
        // results here.
        walletPresenter = new BalancePresenter(context, discountPayView, discountPayView);
        walletPresenter.setCallback(this);

        // Without a discount or its account, the offer is fetched from the server and this method
        // returns early. On this path handleDiscount reads enabled from the "isEnable" extra.
        if (paymentDiscount == null || paymentDiscount.getAccount() == null) {
            discountPayView.showLoading();
            ServiceLocator.INSTANCE.getService(WalletService.class)
                    .depositActivity(new DepositRuleAction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<PaymentDiscount>(this) {
                        @Override
                        public void onApiSuccess(PaymentDiscount data) {
                            super.onApiSuccess(data);
                            handleDiscount(data);
                        }
                    });
            return;
        }
        // A missing extra counts as true, so paying stays allowed.
        enabled = ((Activity)context).getIntent().getBooleanExtra("isEnable", true);
        applyDiscount(paymentDiscount);
    }

    private void applyDiscount(PaymentDiscount paymentDiscount) {
        if (discountPayView == null || isDestroy()) {
            return;
        }
        discountPayView.showRules(paymentDiscount.getRules());
        // A discount without an account amount passes nothing to the balance presenter.
        if (paymentDiscount.getAccount() != null) {
            walletPresenter.setAmount(paymentDiscount.getAccount().doubleValue());
        }
        // The pay button is turned off and its text replaced; onResume will not turn it back on
        // while enabled is false.
        if (!enabled) {
            discountPayView.setPayEnabled(false);
            discountPayView.setPayText(getString(2131823322));
        }
    }

    @Override
    protected void onPayFinished(int code) {
        if (isDestroy()) {
            return;
        }
        // Code 0 is the success path: loading the balance leads to showBalance, which opens the
        // success page. Any other code shows a dialog whose only button dismisses it.
        if (code == 0) {
            walletPresenter.loadBalance();
        } else {
            if (isDestroy()) {
                return;
            }
            new EasyBikeDialog.Builder(context)
                    .setTitle(getString(2131824316))
                    .setPositiveButton(getString(2131822554), new DialogInterface.OnClickListener() {

                        // One guard per listener, so a rapid second tap on the button is ignored.
                        private final DoubleTapGuard tapGuard = new DoubleTapGuard();
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!tapGuard.isNotDoubleTap()) {
                                return;
                            }

                            dialogInterface.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
        // Runs after both outcomes so the user can try again; a destroyed presenter has already
        // returned above.
        discountPayView.setPayEnabled(true);
        UbtTracker.getInstance().track(UserPaymentUbtLogValues.getPaymentEvent(payType, code, "充余额", amount));
    }

    @Override
    protected void showPreOrderError(int becauseCode, String because) {
        super.showPreOrderError(becauseCode, because);
        discountPayView.setPayEnabled(true);
    }

    @Override
    protected void onPreOrderReady(DepositPreOrder preOrder) {
        // The pre-order's fields are copied one by one into the request action.
        DepositPreOrderAction action = new DepositPreOrderAction();
        action.setAction(preOrder.getAction());
        action.setType(preOrder.getType());
        action.setAmount(preOrder.getAmount());
        action.setAdCode(preOrder.getAdCode());
        action.setCityCode(preOrder.getCityCode());
        ServiceLocator.INSTANCE.getService(DepositService.class)
                .depositPreOrder(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<PreOrderModel>(this) {});
    }

    @Override
    public void onApiSuccess(Object object) {
        // The fetched offer also reaches this presenter as the observer's target; it is not a
        // pre-order result, and handleDiscount takes it.
        if (!(object instanceof PaymentDiscount)) {
            super.onApiSuccess(object);
        }
    }

    public void handleDiscount(PaymentDiscount discount) {
        discountPayView.hideLoading();
        // A missing or disabled offer closes the screen.
        if (discount == null || !discount.isEnable()) {
            discountPayView.finish();
            return;
        }
        discountPayView.showDiscount(discount);
        // Read here because the fetching path in the constructor returned before reading it.
        enabled = ((Activity) context).getIntent().getBooleanExtra("isEnable", true);
        applyDiscount(discount);
    }

    @Override
    public void topUp(int payType, float money) {
        // Example: money 0, the value before any rule is chosen, shows an error and leaves the
        // button as it was.
        if (money <= 0) {
            discountPayView.showError(getString(2131824315));
            return;
        }
        amount = money;
        // Stays off until onPayFinished, showPreOrderError or onResume turns it on again.
        discountPayView.setPayEnabled(false);
        DepositPreOrder preOrder = new DepositPreOrder();
        preOrder.setAmount(String.valueOf(money));
        preOrder.setType(1);
        preOrder.setCityCode(LocationManager.getInstance().getCityCode());
        preOrder.setAdCode(LocationManager.getInstance().getAdCode());

        // The pre-order is stored before requestPay runs, and both receive the amount as a string.
        setPreOrder(preOrder);
        requestPay(String.valueOf(money), payType);
        UbtUtil.addPlatformCustomEvent("click_deposit_topup", null);

        HashMap<String, String> params = new HashMap<>();
        params.put("adSource", adSource);
        UbtUtil.addPageView("APP_支付收银台（爆出）", "充余额", params);
    }

    @Override
    public void openPayDetail(String url) {
        // Opens a fixed page built by UrlBuilder.
        UrlRouter.with(context).url(UrlBuilder.build("guid=34ee3d15e0984bc581f802cac435dbfd")).start();
    }

    @Override
    public void showBalance(String balance) {
        // Reached after a successful payment reloads the balance; the success page shows it and
        // this screen closes.
        WalletPaySuccessActivity.start(context, balance);
        discountPayView.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The balance presenter is destroyed together with this one. discountPayView is nulled so
        // applyDiscount stops touching the view.
        if (walletPresenter != null) {
            walletPresenter.onDestroy();
            walletPresenter = null;
        }
        discountPayView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen whose offer is not enabled keeps its pay button off on resume.
        if (enabled) {
            discountPayView.setPayEnabled(true);
        }
    }

}
