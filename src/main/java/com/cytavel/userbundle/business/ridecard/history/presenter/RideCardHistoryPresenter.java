/*
 * Loads month-card history page by page for the view, keyed by a reference time. refresh starts
 * from the current time, and loadMore continues from the time of the last record loaded. Responses
 * are observed on the main thread with autoDispose, and ApiResultObserver passes successful
 * results to showRecords. There the view is updated, the empty state is decided across all pages
 * since the last refresh, and a page shorter than PAGE_SIZE ends paging. Only cardType 0 sends a
 * request.
 */
package com.cytavel.userbundle.business.ridecard.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.business.ridecard.history.model.CardHistoryService;
import com.cytavel.userbundle.business.ridecard.history.model.api.RideCardRecordAction;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;
import com.cytavel.userbundle.business.ridecard.renewals.model.entity.RideCardRecord;
import com.cytavel.userbundle.api.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RideCardHistoryPresenter extends AbstractMustLoginPresenter implements MonthCardHistoryContract {

    /**
     * Compared with each page's size to detect the last page; a full page of 20 means more may
     * follow.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set to null in onDestroy; showRecords dereferences it directly.
     */
    private MonthCardHistoryContract.View2 view;

    private int cardType;
    /**
     * Zero means no reference time is set yet, so the next fetch starts from the current time.
     */
    private long referenceTime = 0;
    /**
     * Reset to true on refresh and cleared by any non-empty page, so an empty later page does not
     * show the empty state over rows already loaded.
     */
    private boolean empty = true;

    public RideCardHistoryPresenter(Context context, int cardType, MonthCardHistoryContract.View2 view) {
        super(context, view);
        this.cardType = cardType;
        this.view = view;
    }

    @Override
    public void refresh() {
        fetchRecords(true);
    }

    @Override
    public void loadMore() {
        fetchRecords(false);
    }


    private void showRecords(List<RideCardHistory> records) {
        view.hideLoading();

        updateReferenceTime(records);

        // A null or empty page adds nothing to the view but still passes through the empty-state
        // and end-of-data checks below.
        if (null != records && records.size() != 0) {
            empty = false;
            view.showHistory(records);
        }

        view.showEmptyState(empty);

        // For example, 7 records or a null list mark the end; exactly 20 leave paging open, even
        // when the next page then turns out empty.
        if (null == records || records.size() < PAGE_SIZE) {
            view.onNoMoreData();
        }
    }

    private void fetchRecords(boolean refresh) {
        // With any other cardType, refresh and loadMore return without a request or any view call.
        if (cardType == 0) {
            final RideCardRecordAction action = new RideCardRecordAction();
            if (refresh) {
                empty = true;
            }
            // refresh always restarts at the current time; loadMore before any page has loaded
            // also starts from now, because referenceTime is still 0.
            if (refresh || 0 == referenceTime) {
                referenceTime = System.currentTimeMillis();
            }
            action.setReferenceTime(referenceTime);

            ServiceLocator.INSTANCE.create(CardHistoryService.class).getMonthCardRecord(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<RideCardRecord>(this) {
                        public void onRecordsLoaded(RideCardRecord records) {
                            showRecords(records.getRecords());
                        }

                        @Override
                        public void onApiSuccess(RideCardRecord rideCardRecord) {
                            onRecordsLoaded(rideCardRecord);
                        }
                    });
        }
    }

    // The next page is requested relative to the time of the last loaded record.
    private void updateReferenceTime(List<RideCardHistory> records) {
        if (null != records && records.size() > 0) {
            referenceTime = records.get(records.size() - 1).getTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the view is dropped so the presenter no longer holds
        // it.
        view = null;
    }
}
