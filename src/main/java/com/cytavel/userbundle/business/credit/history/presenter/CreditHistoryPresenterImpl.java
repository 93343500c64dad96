/*
 * Pages through the user's credit history for a list view, sending one request per page.
 * loadFirstPage sends an empty cursor. loadNextPage sends the lastId cursor saved from the
 * previous response, so the first page must load before later pages can continue from the right
 * place. The two page handlers share the cursor, the running loadedCount and the noMoreData flag,
 * and loadNextPage checks that flag before any request. Responses that arrive after onDestroy,
 * when the view has been cleared, are dropped.
 */
package com.cytavel.userbundle.business.credit.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.AbstractMustLoginApiCallback;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.userbundle.business.credit.history.model.api.NewCreditListRequest;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCreditList;

import java.util.List;

public class CreditHistoryPresenterImpl extends AbstractMustLoginPresenter implements CreditHistoryPresenter
{
    private CreditHistoryPresenter.View view;

    /**
     * A response shorter than this is taken as the last page: 7 items against a page size of 10
     * sets noMoreData.
     */
    private int pageSize = 10;

    /**
     * Cursor sent as the guid of the next request; empty means start from the top.
     */
    private String lastId = "";

    private boolean noMoreData;

    /**
     * Running total of items shown, compared against 13 when deciding whether the load-more
     * control is enabled.
     */
    private int loadedCount = 0;

    public CreditHistoryPresenterImpl(Context context, CreditHistoryPresenter.View view)
    {
        super(context, view);

        this.view = view;
    }

    private void handleFirstPage(NewCreditList newCreditList)
    {
        view.showEmptyView(false);
        // An empty first page clears the list and resets the cursor and count; noMoreData keeps
        // its previous value.
        if(EmptyUtils.isEmpty(newCreditList.getList())) {
            view.showCreditList(null);
            lastId = "";
            loadedCount = 0;
        } else {
            view.showCreditList(newCreditList.getList());
            List<NewCredit> list = newCreditList.getList();
            if (!EmptyUtils.isEmpty(list)) {
                noMoreData = list.size() < pageSize;
                view.setLoadMoreEnabled(false);
            }
            lastId = newCreditList.getLastId();
            loadedCount = list.size();
        }
    }

    private void handleNextPage(NewCreditList newCreditList)
    {
        view.showEmptyView(false);
        if(EmptyUtils.isEmpty(newCreditList.getList())){
            noMoreData = true;
            // Reaching the end enables the load-more control only once at least 13 items have been
            // loaded in total.
            view.setLoadMoreEnabled(loadedCount >= 13);
        }
        else{
            view.appendCreditList(newCreditList.getList());
            List<NewCredit> newCreditListList = newCreditList.getList();
            lastId = newCreditList.getLastId();

            // The count is updated before the end check so that the threshold below includes this
            // page's items.
            loadedCount += newCreditListList.size();

            if (EmptyUtils.isEmpty(newCreditListList)) {
                return;
            }

            // For example, a first page of 10 and a next page of 4 give loadedCount 14 and
            // noMoreData true, so load-more is enabled.
            noMoreData = newCreditListList.size() < pageSize;

            view.setLoadMoreEnabled(noMoreData && loadedCount >= 13);
        }
    }

    @Override
    public void loadFirstPage()
    {
        view.showLoading();
        new NewCreditListRequest()
                .setGuid("")
                .buildCmd(context, new AbstractMustLoginApiCallback<NewCreditList>(this)
                {
                    @Override
                    public void onApiSuccess(NewCreditList newCreditList)
                    {
                        if(isDestroy() || view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.finishRefreshing();
                        handleFirstPage(newCreditList);
                    }

                    @Override
                    public void onFailed(int code, String message)
                    {
                        if(isDestroy() || view == null) {
                            return;
                        }
                        view.finishRefreshing();
                        view.hideLoading();
                        view.showEmptyView(true);
                    }
                }).execute();
    }

    @Override
    public void loadNextPage()
    {
        // Once the end has been reached, no request is sent and only the refresh indicator is
        // stopped.
        if(noMoreData) {
            view.finishRefreshing();
            return;
        }
        view.showLoading();
        // Requests the page after lastId, which the previous successful response stored.
        new NewCreditListRequest()
                .setGuid(lastId)
                .buildCmd(context, new AbstractMustLoginApiCallback<NewCreditList>(this)
                {
                    @Override
                    public void onApiSuccess(NewCreditList creditList)
                    {
                        if(isDestroy() || view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.finishRefreshing();
                        handleNextPage(creditList);
                    }

                    @Override
                    public void onFailed(int code, String message)
                    {
                        if(isDestroy() || view == null) {
                            return;
                        }
                        view.finishRefreshing();
                        view.hideLoading();
                        view.showEmptyView(true);
                    }
                })
                .execute();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cleared so that the isDestroy and null checks in the callbacks drop late responses.
        view = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UbtUtil.addPageView("APP_历史记录", "哈啰信用分",null);
    }
}
