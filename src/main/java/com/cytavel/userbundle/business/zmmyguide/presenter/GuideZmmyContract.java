package com.cytavel.userbundle.business.zmmyguide.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;

/** The refund page for a user who could go Zhima free-deposit: apply for it, or go on refunding. */
public interface GuideZmmyContract extends Presenter {

    void setZmmyInfo(AliZmmyInfo aliZmmyInfo);

    void applyZmmy();

    void continueRefund();

    interface View extends PresenterView, LoadingView, ErrorView {
        void setApplyButtonText(String text);

        void finish();
    }
}
