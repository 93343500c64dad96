/*
 * Defines the contract for deleting an account. The presenter submits the request with either a
 * password or a code plus token. Its view has the shared loading, message and error capabilities
 * and is also told whether deletion succeeded or failed.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface DeleteAccountPresenter extends BasePresenter {

    void submitDeleteAccount(String password);

    void submitDeleteAccountWithCode(String code, String token);


    interface View extends ErrorMessageView, LoadingMessageView, LoadingView, MessageView {

        void showDeleteSuccess();

        void showDeleteFailure();
    }
}
