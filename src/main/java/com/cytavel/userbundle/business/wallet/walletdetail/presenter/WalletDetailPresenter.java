/*
 * Loads the wallet history page by page and hands each page to a View2. loadData asks
 * WalletService for the next offset, and on the main thread the observer records the server total,
 * grows the accumulated list, and updates the view's rows, empty state and end-of-data signal
 * before advancing pageIndex. pageIndex, totalCount and payDetails persist between calls, so each
 * call continues where the last one stopped. onDestroy drops the list and the view.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService;
import com.cytavel.userbundle.business.wallet.walletdetail.model.api.PayHistoryAction;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class WalletDetailPresenter extends AbstractMustLoginPresenter implements WalletDetailContract {

    private WalletDetailContract.View2 view;
    private ArrayList<PayDetailInfo> payDetails;
    private int pageIndex;
    /**
     * Zero means no response has arrived yet, so loadData's end check is skipped until the server
     * reports a total.
     */
    private int totalCount;

    public WalletDetailPresenter(Context context, WalletDetailContract.View2 view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void onFailed(int hiCode, String hint) {
        this.view.showError(hint);
    }

    /**
     * Step between page offsets: pageIndex 2 requests offset 40.
     */
    private final int PAGE_SIZE = 20;

    @Override
    public void loadData() {
        // The page-view event is recorded on every call, paging calls included.
        UbtUtil.addPageView("APP_余额明细页","余额",null);
        // Every record has been loaded once the offset reaches the known total
        if(totalCount != 0 && pageIndex * PAGE_SIZE >= totalCount) {
            // Example: with a total of 45 and pageIndex 3, 60 >= 45, so no request is sent.
            view.showNoMoreData();
            return;
        }
        // Only the offset goes into the action; this presenter does not set a page size.
        PayHistoryAction payHistoryAction = new PayHistoryAction(pageIndex * PAGE_SIZE);

        // Results move to the main thread before the observer touches the view or the fields, and
        // autoDispose ties the subscription to a scope supplied by the base presenter.
        ServiceLocator.INSTANCE
                .getService(WalletService.class)
                .getDetail(payHistoryAction)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<PayHistoryInfo>(this) {
                    @Override
                    public void onApiSuccess(PayHistoryInfo data) {
                        super.onApiSuccess(data);
                        // Every response overwrites the total, so the end check always uses the
                        // latest count from the server.
                        totalCount = data.getOrderCount();
                        // The first page's list becomes the store itself, and later pages are
                        // appended to it. A page without rows counts as an empty list.
                        ArrayList<PayDetailInfo> rows = data.getOrderInfo() != null
                                ? data.getOrderInfo() : new ArrayList<PayDetailInfo>();
                        if (payDetails == null) {
                            payDetails = rows;
                        } else {
                            payDetails.addAll(rows);
                        }
                        int lastSize = payDetails.size();
                        // Example: with a total of 45, pages of 20, 20 and 5 bring the list to 45,
                        // so the view is told nothing more follows.
                        if (totalCount <= lastSize) {
                            view.showNoMoreData();
                        }
                        // Only the newly fetched rows are passed, so the view is expected to
                        // append them rather than replace its list.
                        view.showPayDetails(rows);
                        view.setEmptyVisible(payDetails == null || payDetails.size() == 0);
                        // pageIndex advances only while the accumulated list is non-empty, so an
                        // empty first page is requested again at offset 0 on the next call.
                        if (lastSize == 0) {
                            return;
                        } else {
                            pageIndex++;
                        }
                    }
                });
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        super.notLoginOrTokenInvalidError();
        // A missing login or invalid token closes the screen after the base handling has run.
        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.payDetails = null;
        this.view = null;
    }
}
