package com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter;

import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.login.presenter2.LoginContract;

public interface IdCardVerifyContract extends Presenter {
    /**
     * The presenter calls clearInput to reset the input after an error.
     */
    interface IdCardVerifyView extends LoginContract.LoginView {
        void clearInput();
    }
    /**
     * personalId is the raw text from the input group.
     */
    void checkIdCard(final String personalId);
}
