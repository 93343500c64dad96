/*
 * Loads credit records for a CreditListView in pages, using the last item's timestamp as the
 * cursor and choosing between two cached requests. loadData stores showAll and refreshes; loadMore
 * reuses the stored choice and appends. Both go through requestPage, which sends type 0 with
 * CreditRecordRequest when showAll is true and type 1 with BadCreditRecordRequest otherwise. Each
 * request has its own last-load time tag, and both hand their list to onResult.
 */
package com.cytavel.userbundle.business.credit.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.userbundle.business.credit.history.callback.CreditRecordCallback;
import com.cytavel.userbundle.business.credit.history.model.api.BadCreditRecordRequest;
import com.cytavel.userbundle.business.credit.history.model.api.CreditRecordRequest;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.List;

public class CreditRecordPresenter extends AbstractMustLoginPresenter implements CreditListPresenter {

    /**
     * The footer stays visible only when a page is full: 20 items show it, 19 hide it.
     */
    final public static int pageSize = 20;

    /**
     * Only updateLastTimestamp changes this value; it starts at 0 and is sent as the load-more
     * cursor.
     */
    private long lastTimestamp = 0;
    private CreditListView view;
    private boolean showAll;

    public CreditRecordPresenter(Context context, CreditListView view) {
        super(context, view);
        this.view = view;
    }

    /**
     * showAll stays false until loadData runs, so calling loadMore first would load the type-1
     * list.
     */
    @Override public void loadMore() {
        requestPage(false);
    }

    @Override public void loadData(boolean showAll) {
        this.showAll = showAll;
        requestPage(true);
    }

    private void requestPage(boolean refresh) {
        view.showLoading();
        if (showAll) {
            // The time tags differ, so each list keeps its own record of when it was last loaded.
            new CreditRecordRequest().setType(0).setRefreshOrLoadMore(refresh).setLastItemTimestamp(lastTimestamp).setLastLoaderTimeTag
                    ("last_load_time_credit_all").buildCmd(context, new CreditRecordCallback(this) {

                @Override public void onLoaded(List<CreditItem> list, boolean refresh) {
                    onResult(list, refresh);
                }

            }).execute();
        } else {
            new BadCreditRecordRequest().setType(1).setRefreshOrLoadMore(refresh).setLastItemTimestamp(lastTimestamp).setLastLoaderTimeTag
                    ("last_load_time_credit_bad").buildCmd(context, new CreditRecordCallback(this) {

                @Override public void onLoaded(List<CreditItem> list, boolean refresh) {
                    onResult(list, refresh);
                }

            }).execute();
        }
    }

    private void onResult(List<CreditItem> list, boolean refresh) {
        view.hideLoading();
        updateLastTimestamp(list);
        // An empty result shows the empty view on refresh and on load-more alike.
        if (list.size() == 0) {
            view.setEmptyVisible(true);
        } else {
            view.setEmptyVisible(false);
            if (refresh) {
                view.showItems(list);
            } else {
                view.appendItems(list);
            }
        }
        view.setFooterVisible(list.size() >= pageSize);
    }

    private void updateLastTimestamp(List<CreditItem> list) {
        // A null or empty list leaves the old cursor in place, so the next load-more asks from the
        // same point.
        if (list == null || list.size() <= 0) {
            return;
        }
        CreditItem last = list.get(list.size() - 1);
        // The cursor is the getTime value of the last item in the list, so it follows the order in
        // which the results were returned.
        lastTimestamp = last.getTime();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
