package com.cytavel.userbundle.business.refunddeposit.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;

/** The refund-deposit entry: asks the Zhima free-deposit state and opens the matching page. */
public interface RefundDepositContract extends Presenter {

    void queryZmxyInfo();

    interface RefundDepositView extends PresenterView, LoadingView, ErrorView {
        void finish();
    }
}
