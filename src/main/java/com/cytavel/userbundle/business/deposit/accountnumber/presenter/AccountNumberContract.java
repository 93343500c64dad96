package com.cytavel.userbundle.business.deposit.accountnumber.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;

import java.util.ArrayList;

/** The manual refund: the account the deposit goes back to, with the reasons given before. */
public interface AccountNumberContract extends Presenter {

    void setRefundInfo(ArrayList<String> reasonDescs, boolean canGetCard);

    void submitAccount(String accountName, String cardNumber);

    interface View extends PresenterView, LoadingView, ErrorView {
        void showMessage(String message);

        void setResult(int resultCode);

        void finish();
    }
}
