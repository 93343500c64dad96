/*
 * Fetches wallet account info and reports the balance to a Callback2 as a two-decimal string, or
 * null on failure or cancellation. loadBalance shows loading on the ErrorView, and each outcome
 * hides it before invoking the callback. onDestroy clears the view and the callback. After that,
 * late results are dropped: the success path checks the view, and the failure path checks
 * isDestroy.
 */
package com.cytavel.userbundle.business.wallet.walletpay.balance;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountFetcher;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;

import java.text.DecimalFormat;

public class BalancePresenter extends BasePresenter implements BalanceContract {
    private ErrorView view;
    private Callback2 callback;
    private double amount;

    /**
     * The ErrorView drives the loading indicator; presenterView goes to the base presenter.
     */
    public BalancePresenter(Context context, ErrorView view, PresenterView presenterView) {
        super(context, presenterView);
        this.view = view;
    }

    @Override
    public void loadBalance() {
        // A destroyed presenter starts no request, so it never shows a loading indicator that
        // nothing would hide.
        if (isDestroy()) {
            return;
        }
        view.showLoading();
        WalletAccountFetcher.INSTANCE.load(context, new OnLoadSuccessListener<WalletAccountInfo>() {
            @Override
            public void onSuccess(WalletAccountInfo walletAccountInfo) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                if (callback != null) {
                    // The callback field is read when the load completes, so a callback set after
                    // the request started still receives the result.
                    callback.showBalance(formatBalance(walletAccountInfo.getAccountBalance()));
                }

            }
        }, new OnLoadFailListener() {
            @Override
            public void onFail(int code, String msg) {
                onFailed(code, msg);
            }
        });
    }

    @Override
    public void setAmount(double amount) {
        this.amount = amount;
    }

    private String formatBalance(double balance) {
        try {
            // Pattern 0.00 always prints two decimals, so 12.5 becomes 12.50 and 3 becomes 3.00.
            // Rounding is HALF_EVEN, and the decimal separator comes from the default locale.
            DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
            return df.format(balance);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the double's plain string form, such as 12.5.
            return String.valueOf(balance);
        }

    }

    @Override
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void onCanceled() {
        view.hideLoading();
        if (callback != null) {
            // A null balance tells the receiver that no balance is available.
            callback.showBalance(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        callback = null;
    }

    public void onFailed(int code, String msg) {
        if (isDestroy()) {
            return;
        }
        view.hideLoading();
        if (callback != null) {
            callback.showBalance(null);
        }
    }
}
