/*
 * Implements the bank-deposit service by forwarding the deposit-state check and the deposit-page
 * navigation, unchanged, to the shared deposit router instance; it keeps no state of its own.
 */
package com.cytavel.userbundle.remote.service.deposit;

import android.content.Context;

import com.cytavel.user.service.services.deposit.BankDepositService;
import com.cytavel.user.service.services.deposit.BankDepositStateCallback;
import com.cytavel.userbundle.business.deposit.router.DepositRouter;

public class DepositService2 implements BankDepositService {
    @Override
    public void checkBankDepositStates(Context context, BankDepositStateCallback callback) {
        DepositRouter.Companion.getInstance().checkBankDepositStates(context, callback);
    }

    @Override
    public void gotoBankDepositPage(Context context, String title, String callbackAction) {
        DepositRouter.Companion.getInstance().gotoBankDepositPage(context, title, callbackAction);
    }
}
