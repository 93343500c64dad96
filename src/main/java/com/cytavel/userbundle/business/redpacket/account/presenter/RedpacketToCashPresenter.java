/*
 * Declares the withdrawal screen contract. The View adds account display, confirmation,
 * submit-enable and success callbacks to the shared error and loading views. The presenter loads
 * details, confirms, toggles saved-account use and submits.
 */
package com.cytavel.userbundle.business.redpacket.account.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity;

public interface RedpacketToCashPresenter extends BasePresenter {

    interface View extends ErrorMessageView, LoadingView {

        /**
         * The implementation passes already-masked text as masked, never the raw account.
         */
        void showAccountInfo(String masked, String accountName);

        void showEmptyAccount();

        /**
         * Receives either the saved account and name or the ones entered by the caller, depending
         * on the presenter's useSavedAccount.
         */
        void showWithdrawConfirm(String account, String aliPayAccount, String aliPayName);

        void setSubmitEnabled(boolean enabled);

        void showWithdrawSuccess();


    }

    void loadWithdrawDetail(RedPacketWithdrawDetailEntity detailEntitydetailEntity);


    void showWithdrawConfirm(String account, String aliPayAccount, String aliPayName);


    void setUseSavedAccount(boolean useSavedAccount);


    void submitWithdraw(String redPacketBalance, String account, String userName);
}
