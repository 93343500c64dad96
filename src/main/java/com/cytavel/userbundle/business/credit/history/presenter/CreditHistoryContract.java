package com.cytavel.userbundle.business.credit.history.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;

import java.util.List;

/**
 * The credit score history, paged by the last entry's id.
 */
public interface CreditHistoryContract extends BasePresenter, IBasePresenter {

    void loadFirstPage();

    void loadNextPage();

    interface CreditHistoryView extends PresenterView, LoadingView {

        /** Replaces the list (null: no entries). */
        void showCredits(List<NewCredit> credits);

        void appendCredits(List<NewCredit> credits);

        /** The error layout with its reload button. */
        void setEmptyVisible(boolean visible);

        /** The "no more" footer. */
        void setFooterVisible(boolean visible);

        /** Ends the load-more state of the list. */
        void onLoadMoreFinished();
    }
}
