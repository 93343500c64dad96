/*
 * Contract between the HelloBi record history screen and its presenter. The presenter drives
 * paging through start and loadMore, and handles close and opening the rules. It pushes records,
 * paging state and the new-rule markers back through View, which also carries loading and error
 * display.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.util.List;

public interface HelloBiHistoryPresenter extends BasePresenter {

    void start();

    /**
     * Fetches the next page after the records already shown.
     */
    void loadMore();

    void close();

    void openRules();

    /**
     * Screen side of the contract; the presenter calls into it and never the reverse.
     */
    interface View extends ErrorMessageView, LoadingView {

        void showRecords(List<HelloBiRecord> records);

        void setLoadMoreEnabled(boolean enabled);

        void showNewRulePoint(boolean isShow);

        void setTipText(String text);

        void showNewRuleTips(boolean isShow);

        /**
         * Signals that the last page has been reached.
         */
        void setNoMoreData();

        void showMessage(String msg);

        void finish();
    }
}
