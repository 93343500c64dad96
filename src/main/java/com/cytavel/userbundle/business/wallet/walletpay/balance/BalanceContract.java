/*
 * Presenter contract for loading the wallet balance and delivering it, formatted, to a Callback2
 * set beforehand.
 */
package com.cytavel.userbundle.business.wallet.walletpay.balance;

import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;

/**
 * 钱包余额查询
 */

public interface BalanceContract extends Presenter {
    void setAmount(double amount);

    void setCallback(Callback2 callback);

    void loadBalance();

    interface Callback2 {
        void showBalance(String balance);
    }
}
