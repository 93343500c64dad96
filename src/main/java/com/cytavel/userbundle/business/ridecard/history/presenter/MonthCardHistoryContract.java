package com.cytavel.userbundle.business.ridecard.history.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.Presenters;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;

import java.util.List;

/** The month card's record list: the first page, then page after page. */
public interface MonthCardHistoryContract extends Presenters.BasePresenter {

    void refresh();

    void loadMore();

    interface View2 extends PresenterView, LoadingView, ErrorView {

        /** One more page of records, to append. */
        void showHistory(List<RideCardHistory> list);

        void onNoMoreData();

        void showEmptyState(boolean isEmpty);
    }
}
