package com.cytavel.userbundle.business.hellobi.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.util.List;

/**
 * The Hello-bi record page: the balance, the points expiring at the month's end and the records,
 * a page at a time, older each time; the rules pop up under their link.
 */
public interface HelloBiPresenter extends Presenter {

    void loadFirstPage();

    void loadNextPage();

    void onLifeHouseClick();

    void onRuleClick();

    interface HelloBiView extends PresenterView, LoadingView, ErrorView {

        void showHistory(List<HelloBiRecord> resp);

        /** empty: true while there are no records, which leaves the empty text up. */
        void showList(boolean empty);

        void showCount(String count);

        void showOverdueText(String overdue);

        void setRedPointVisible(boolean show);

        void showNoMoreData();

        void toggleRulePopup(boolean show);

        void finish();
    }
}
