/*
 * Base command for loaded funds info. onApiSuccess casts the result to FundsInfo. handleFundsInfo
 * clears the sp_last_deposit_success preferences unless the account status is -1 or -2, then calls
 * the subclass's onFundsLoaded.
 */
package com.cytavel.userbundle.account.presenter;

import com.cytavel.bundlelibrary.business.command.LoginAwarePresenterCommand;
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.userbundle.account.model.entity.FundsInfo;

public abstract class BaseFundsPresenter extends LoginAwarePresenterCommand {

    public BaseFundsPresenter(BasePresenter presenter) {
        super(presenter);
    }

    /**
     * Any other status clears the whole store: status 0 clears it, -1 leaves it. This runs before
     * onFundsLoaded, so subclasses see the store already updated.
     */
    private void saveLastDepositSuccess(int accountStatus) {
        if (accountStatus != -2 && accountStatus != -1)
            SharedPrefsHelper.getInstance(presenter.getContext(), "sp_last_deposit_success").clear();
    }

    public void handleFundsInfo(FundsInfo fundsInfo) {
        saveLastDepositSuccess(fundsInfo.getAccountStatus());
        onFundsLoaded(fundsInfo);
    }

    public abstract void onFundsLoaded(FundsInfo fundsInfo);

    @Override
    public void onApiSuccess(Object object) {
        // The cast throws ClassCastException if the result is not a FundsInfo.
        handleFundsInfo((FundsInfo) object);
    }
}
