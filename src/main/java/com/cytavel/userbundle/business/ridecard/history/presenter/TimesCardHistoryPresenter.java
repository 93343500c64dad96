/*
 * Loads times-card history page by page for the view, keyed by a reference time. refresh resets
 * that time to zero, so the request starts from now, and loadMore continues from the last loaded
 * record's time. Responses are observed on the main thread with autoDispose and go to showRecords
 * through ApiResultObserver. The view's empty state reflects every page since the last refresh,
 * and a page shorter than PAGE_SIZE stops further loading. Unlike the month-card presenter, every
 * call sends a request.
 */
package com.cytavel.userbundle.business.ridecard.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.business.ridecard.history.model.CardHistoryService;
import com.cytavel.userbundle.business.ridecard.history.model.api.TimesCardRecordAction;
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardHistory;
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardRecord;
import com.cytavel.userbundle.api.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class TimesCardHistoryPresenter extends AbstractMustLoginPresenter implements TimesCardHistoryContract {
    
    /**
     * A page with fewer records than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    
    private TimesCardHistoryContract.View2 view;
    
    private int cardType;
    /**
     * Zero means the next request starts from the current time; after a page loads, it holds that
     * page's last record time.
     */
    private long referenceTime = 0;
    /**
     * True until a non-empty page arrives after a refresh, so an empty follow-up page does not
     * hide rows already shown.
     */
    private boolean empty = true;
    
    public TimesCardHistoryPresenter(Context context, int cardType, TimesCardHistoryContract.View2 view) {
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
    
    private void showRecords(List<TimesCardHistory> records) {
        view.hideLoading();
        
        updateReferenceTime(records);
        
        // A null or empty page shows nothing new; the flag keeps whatever earlier pages set.
        if (null != records && records.size() != 0) {
            empty = false;
            view.showHistory(records);
        }
        
        view.showEmptyState(empty);
        
        // For example, 20 records keep paging open and 19 or a null list end it.
        if (null == records || records.size() < PAGE_SIZE) {
            view.onNoMoreData();
        }
    }
    
    private void fetchRecords(boolean refresh) {
        // Resetting to zero is enough to restart from now, because the block below turns zero into
        // the current time.
        if (refresh) {
            referenceTime = 0;
            empty = true;
        }
        {
            final TimesCardRecordAction action = new TimesCardRecordAction();
            // Also covers loadMore before any page has loaded, which then starts from the current
            // time.
            if (0 == referenceTime) {
                referenceTime = System.currentTimeMillis();
            }
            action.setReferenceTime(referenceTime);
            
            ServiceLocator.INSTANCE.create(CardHistoryService.class).getTimesCardRecord(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<TimesCardRecord>(this) {
                        public void onRecordsLoaded(TimesCardRecord records) {
                            showRecords(records.getRecords());
                        }
                        
                        @Override
                        public void onApiSuccess(TimesCardRecord timesCardRecord) {
                            onRecordsLoaded(timesCardRecord);
                        }
                    });
        }
    }
    
    // The next page is requested relative to the time of the last loaded record.
    private void updateReferenceTime(List<TimesCardHistory> records) {
        if (null != records && records.size() > 0) {
            referenceTime = records.get(records.size() - 1).getTime();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view reference is cleared after the parent teardown, so the presenter holds no view
        // once destroyed.
        view = null;
    }
}
