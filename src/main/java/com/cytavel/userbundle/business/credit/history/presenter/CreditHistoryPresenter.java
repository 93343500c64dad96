/*
 * Pages through the credit-point history for a CreditHistoryView using NewCreditListRequest and a
 * cursor. loadFirstPage sends an empty cursor and replaces the shown list; loadNextPage sends
 * lastId and appends. The fields lastId, loadedCount and reachedEnd are set only by applyFirstPage
 * and applyNextPage, so each later page continues from where the previous one stopped. Callbacks
 * do nothing once the presenter is destroyed, because onDestroy nulls the view.
 */
package com.cytavel.userbundle.business.credit.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.LoginAwarePresenterCommand;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.userbundle.business.credit.history.model.api.NewCreditListRequest;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCreditList;

import java.util.List;

public class CreditHistoryPresenter extends AbstractMustLoginPresenter implements CreditHistoryContract {

    /**
     * Any page with fewer rows than this is taken as the end of the history.
     */
    private int pageSize = 10;
    /**
     * Cursor sent as guid; an empty string starts from the first record.
     */
    private String lastId = "";
    /**
     * Running count of rows shown; it only decides whether the footer appears, which requires 13
     * or more rows.
     */
    private int loadedCount = 0;
    /**
     * Once this is set, loadNextPage just stops the load-more indicator and sends no request.
     */
    private boolean reachedEnd;
    private CreditHistoryView view;

    public CreditHistoryPresenter(Context context, CreditHistoryView view) {
        super(context, view);
        this.view = view;
    }

    @Override public void loadFirstPage() {
        view.showLoading();
        new NewCreditListRequest().setGuid("").buildCmd(context, new LoginAwarePresenterCommand(this) {
            @Override public void onApiSuccess(Object newCreditList) {
                onFirstPageResult((NewCreditList) newCreditList);
            }

            @Override public void onFailed(int errorCode, String errorMsg) {
                // The reply can arrive after onDestroy, so these checks keep it from touching a
                // released view.
                if (isDestroy() || view == null) {
                    return;
                }
                view.onLoadMoreFinished();
                view.hideLoading();
                view.setEmptyVisible(true);
            }

            public void onFirstPageResult(NewCreditList newCreditList) {
                if (isDestroy() || view == null) {
                    return;
                }
                view.hideLoading();
                view.onLoadMoreFinished();
                applyFirstPage(newCreditList);
            }
        }).execute();
    }

    @Override public void loadNextPage() {
        if (reachedEnd) {
            view.onLoadMoreFinished();
            return;
        }
        view.showLoading();
        new NewCreditListRequest().setGuid(lastId).buildCmd(context, new LoginAwarePresenterCommand(this) {

            @Override public void onApiSuccess(Object newCreditList) {
                onNextPageResult((NewCreditList) newCreditList);
            }

            public void onNextPageResult(NewCreditList newCreditList) {
                if (isDestroy() || view == null) {
                    return;
                }
                view.hideLoading();
                view.onLoadMoreFinished();
                applyNextPage(newCreditList);
            }

            @Override public void onFailed(int errorCode, String errorMsg) {
                if (isDestroy() || view == null) {
                    return;
                }
                view.onLoadMoreFinished();
                view.hideLoading();
                view.setEmptyVisible(true);
            }
        }).execute();
    }

    private void applyFirstPage(NewCreditList data) {
        view.setEmptyVisible(false);
        // An empty first page clears the list and resets the cursor, so the next request starts
        // from the beginning again.
        if (CollectionUtils2.isEmpty(data.getList())) {
            view.showCredits(null);
            lastId = "";
            loadedCount = 0;
        } else {
            view.showCredits(data.getList());
            List list = data.getList();
            if (!CollectionUtils2.isEmpty(list)) {
                // For example, 7 rows is fewer than 10 and ends paging, while exactly 10 leaves
                // paging open, so one more request is made that may come back empty.
                reachedEnd = list.size() < pageSize;
                view.setFooterVisible(false);
            }
            lastId = data.getLastId();
            loadedCount = list.size();
        }
    }

    private void applyNextPage(NewCreditList data) {
        view.setEmptyVisible(false);
        if (CollectionUtils2.isEmpty(data.getList())) {
            reachedEnd = true;
            // An empty next page leaves loadedCount unchanged: after 10 + 3 rows the footer shows,
            // but after 10 rows alone it stays hidden.
            view.setFooterVisible(loadedCount >= 13);
        } else {
            view.appendCredits(data.getList());
            List list = data.getList();
            lastId = data.getLastId();
            // lastId is taken from the response rather than from the last row, so the server
            // decides where the next page begins.
            loadedCount += list.size();
            if (!CollectionUtils2.isEmpty(list)) {
                reachedEnd = list.size() < pageSize;
                // The footer appears only when the end is reached and at least 13 rows are shown;
                // for example, 10 + 4 shows it, but 10 + 10 keeps it hidden and paging goes on.
                view.setFooterVisible(reachedEnd && loadedCount >= 13);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    @Override public void onResume() {
        super.onResume();
        // Logs a page view with fixed labels every time the screen resumes.
        UbtUtil.addPageView("APP_历史记录", "示例信用分", null);
    }
}
