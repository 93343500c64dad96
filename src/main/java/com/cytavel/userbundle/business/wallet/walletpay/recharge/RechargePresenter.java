/*
 * Drives the wallet top-up flow on top of the pre-order payment presenter. Construction creates a
 * BalancePresenter that reports back through showBalance. loadAccount fetches user and wallet
 * info, disables the pay button when the account check fails, and turns the wallet's
 * comma-separated deposit choices into preset amounts. pay builds a DepositPreOrder and requests
 * payment, and onPreOrderReady posts the order to the deposit service. When onPayFinished receives
 * code 0, it reloads the balance, and that callback opens the success screen and finishes this
 * one.
 */
package com.cytavel.userbundle.business.wallet.walletpay.recharge;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.platform.accountinfo.fetch.loader.AccountInfoLoader;
import com.cytavel.platform.accountinfo.fetch.loader.callback.AccountInfoCallback;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.userbundle.account.model.entity.FundsInfo;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.api.DepositPreOrderAction;
import com.cytavel.userbundle.business.deposit.model.entity.DepositPreOrder;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPaySuccessActivity;
import com.cytavel.userbundle.business.wallet.walletpay.balance.BalanceContract;
import com.cytavel.userbundle.business.wallet.walletpay.balance.BalancePresenter;
import com.cytavel.userbundle.web.UrlBuilder;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.pay.model.entity.PreOrderModel;
import com.cytavel.userbundle.pay.presenter.PreOrderPayPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class RechargePresenter extends PreOrderPayPresenter<DepositPreOrder> implements BalanceContract.Callback2,RechargeContract {
    private View2 rechargeView;

    private BalancePresenter balancePresenter;

    public RechargePresenter(Context context, View2 view) {
        // The same view object serves as the pay view here and as both the error view and the
        // presenter view of the balance presenter.
        super(context, "deposit", view);
        this.rechargeView = view;
        balancePresenter = new BalancePresenter(context, view, view);
        balancePresenter.setCallback(this);

        //判断是否是VIP测试用户
        boolean vIPTestUser = SharedPrefsHelper.getInstance(context, "sp_function_test").getInt("vip", 0) == 1;
        rechargeView.setMemberVisible(vIPTestUser);

    }

    private void showAccountInfo(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
        //校验账户状态
        boolean canRide = checkAccountStatus(userAccountInfo.getAccountStatus(),
                userAccountInfo.getInFreeDeptType(),
                userAccountInfo.getSurplusFreeDepDay(),
                walletAccountInfo.getAccountBalance());

        // Only the failing case is applied; when the check passes, the button keeps the state it
        // already had.
        if (!canRide) {
            rechargeView.setPayEnabled(canRide);
            rechargeView.setPayText(getString(2131823322));
        }

        String depositChoice = walletAccountInfo.getDepositChoice();
        balancePresenter.setAmount(walletAccountInfo.getAccountBalance());

        //充值金额
        if (!TextUtils.isEmpty(depositChoice) && depositChoice.contains(",")) {
            String[] depositInfo = depositChoice.split(",");
            ArrayList<Double> rules = new ArrayList<>();
            for (String deposit : depositInfo) {
                try {
                    if (!TextUtils.isEmpty(deposit)) {
                        double d = Double.parseDouble(deposit);
                        rules.add(d);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
            rechargeView.showRuleInfos(rules);
        }
    }


    /**
     * A failed load closes the screen. The rechargeView null checks cover results arriving after
     * onDestroy.
     */
    @Override
    public void loadAccount() {
        rechargeView.showLoading();
        AccountInfoLoader.load(context, new AccountInfoCallback() {
            @Override
            public void onFailed(int errorCode, String msg) {
                if (rechargeView == null) {
                    return;
                }
                rechargeView.hideLoading();
                rechargeView.finish();
            }

            @Override
            public void onSuccess(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
                if (rechargeView == null) {
                    return;
                }
                rechargeView.hideLoading();
                // Runs only while the view is attached, because showAccountInfo calls back into
                // it.
                showAccountInfo(userAccountInfo, walletAccountInfo);
            }
        });
        // The event is recorded as soon as the request is issued, whatever its outcome.
        UbtUtil.addPlatformCustomEvent("wallet_pay_balance_submit", null);

    }


    @Override
    public void onPayFinished(int code) {
        if (isDestroy()) {
            return;
        }
        // Code 0 is the only success value; any other code shows a dialog whose single button only
        // dismisses it.
        if (code == 0) {
            //支付成功
            balancePresenter.loadBalance();

        } else {
            if (isDestroy()) {
                return;
            }
            new EasyBikeDialog.Builder(context)
                    .setTitle(getString(2131824316))
                    .setPositiveButton(getString(2131822554), new DialogInterface.OnClickListener() {
                        // Each button listener has its own guard, so a fast second tap is ignored
                        // instead of dismissing the dialog twice.
                        private final DoubleTapGuard guard = new DoubleTapGuard();

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!guard.isNotDoubleTap()) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void pay(int payType, float amount) {
        // Zero covers the case where no preset was picked; a zero or negative amount shows an
        // error and starts no order.
        if (amount <= 0) {
            rechargeView.showError(getString(2131824315));
        } else {
            DepositPreOrder preOrder = new DepositPreOrder();
            // The amount is sent as the float's string form, so 50.0f becomes 50.0, and the same
            // string goes to requestPay.
            preOrder.setAmount(String.valueOf(amount));
            preOrder.setType(1);
            preOrder.setCityCode(LocationManager.getInstance().getCityCode());
            preOrder.setAdCode(LocationManager.getInstance().getAdCode());
            setPreOrder(preOrder);
            requestPay(String.valueOf(amount), payType);
        }
    }

    @Override
    protected void onPreOrderReady(DepositPreOrder preOrder) {
        // Copies the pre-order's fields into the action sent to the deposit service; action comes
        // from the pre-order because pay never sets it.
        DepositPreOrderAction action = new DepositPreOrderAction();
        action.setAction(preOrder.getAction());
        action.setType(preOrder.getType());
        action.setAmount(preOrder.getAmount());
        action.setAdCode(preOrder.getAdCode());
        action.setCityCode(preOrder.getCityCode());
        // Results are observed on the main thread, and the subscription goes through the base
        // presenter's autoDispose. The ApiResultObserver is given this presenter to handle the
        // result.
        ServiceLocator.instance.create(DepositService.class)
                .depositPreOrder(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<PreOrderModel>(this) {

                });
    }

    /**
     * Because && binds tighter than ||, the result is true whenever the status is neither -1 nor
     * -2. Otherwise it is still true if the free-deposit type equals TYPE_FREEDEPOSIT_ZMXY, if
     * free-deposit days remain, or if the balance is negative. For example, status -1 with another
     * type, 0 days and balance 5.0 gives false, while the same inputs with 3 days give true.
     */
    protected boolean checkAccountStatus(int accountStatus, int inFreeDeptType, int surplusFreeDepDay, double balance) {
        return accountStatus != -1 && accountStatus != -2
                || inFreeDeptType == FundsInfo.TYPE_FREEDEPOSIT_ZMXY || surplusFreeDepDay > 0 || balance < 0;
    }

    @Override
    public void openVip() {
        UrlRouter.with(context).url(UrlBuilder.buildUrl("vip?channel=czybar")).start();
    }


    @Override
    public void showBalance(String balance) {
        //允许余额为空
        goToSuccess(balance);

    }

    private void goToSuccess(String balance) {
        // rechargeView is used without a null check. Destroying the presenter clears the balance
        // callback first, so this method cannot be reached afterwards.
        WalletPaySuccessActivity.start(context, balance);
        UbtUtil.addPlatformCustomEvent("wallet_pay_balance_success", null);
        rechargeView.finish();
    }


    @Override
    public void openPayDetail() {
        if (isDestroy()) {
            return;
        }
        UrlRouter.with(context).url(UrlBuilder.build("guid=34ee3d15e0984bc581f802cac435dbfd")).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the balance presenter clears its callback, so a balance result that arrives
        // later cannot reach goToSuccess after rechargeView is nulled.
        if (balancePresenter != null) {
            balancePresenter.onDestroy();
            balancePresenter = null;
        }
        rechargeView = null;
    }

}
