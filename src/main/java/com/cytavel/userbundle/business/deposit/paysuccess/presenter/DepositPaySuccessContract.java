package com.cytavel.userbundle.business.deposit.paysuccess.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;

/**
 * The deposit result page and its presenter: the presenter fills the page from the launch type
 * and flags, and decides what the page's button does.
 */
public interface DepositPaySuccessContract extends Presenter {

    void showResult(int depositType, boolean zmxyFree, boolean isDeposit);

    void onActionClicked();

    interface PaySuccessView extends PresenterView {

        void setMessage(String msg);

        void setLogoResource(int id);

        void setGoText(String str);

        void setExplainVisible(boolean visible);

        void finish();
    }
}
