package com.cytavel.userbundle.business.credit.history.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.List;

/**
 * The credit record list: all records, or only the ones that lowered the score.
 */
public interface CreditListPresenter extends BasePresenter, IBasePresenter {

    /** Loads the first page again; showAll picks all records or the bad ones. */
    void loadData(boolean showAll);

    void loadMore();

    interface CreditListView extends PresenterView, ErrorView {

        void showItems(List<CreditItem> items);

        void appendItems(List<CreditItem> items);

        void setEmptyVisible(boolean isVisible);

        /** The "load more" footer row. */
        void setFooterVisible(boolean isVisible);
    }
}
