package com.cytavel.userbundle.business.credit.home.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;

/**
 * The credit home: the score handed in by the page that opens it, and the links to the history,
 * the record list and the rules.
 */
public interface CreditHomeContract extends IBasePresenter {

    void loadInfo(NewCreditInfo creditInfo);

    void openHistory();

    void openRules();

    void openList();

    interface View2 extends PresenterView, LoadingView {

        /** The score and the date it was worked out on. */
        void updateScore(int creditScore, String bzDate);

        /** The line under the score, in the colour of its band. */
        void showNotice(String notice, int color);

        void setErrorLayoutVisible(boolean visible);
    }
}
