package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.Presenters;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback;

/**
 * Contract for the deletion check screen. The plain submit methods take zone and phone. The
 * WithCallback variants take reason and code plus fromType, and report through
 * DeleteAccountCallback.
 */
public interface DeleteAccountCheckPresenter extends Presenters.BasePresenter{

    interface DeleteAccountCheckView extends PresenterView, ErrorView, ActivityLifeView  {
        void showHint(String hint);
    }

    void requestDeleteAccount();

    void submitVerification(String zone, String phone);

    void submitVerificationWithCallback(String reason, String code, int fromType, DeleteAccountCallback callback);

    void submitReason(String zone, String phone, String reason);

    void submitReasonWithCallback(String reason, String code, String extraReason, int fromType, int hasAccountWithCytavelGroup, DeleteAccountCallback callback);
}
