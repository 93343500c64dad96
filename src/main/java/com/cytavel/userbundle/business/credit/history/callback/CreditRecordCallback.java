package com.cytavel.userbundle.business.credit.history.callback;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.cacheloader.model.api.CacheLoaderApi;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

/**
 * A credit record page's answer: the records go to onLoaded, a failure, a cancel and a lost login
 * to the presenter that asked.
 */
public abstract class CreditRecordCallback implements CacheLoaderApi.LoaderCallback<CreditItem> {

    private final BasePresenter presenter;

    public CreditRecordCallback(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isDestroy() {
        return presenter.isDestroy();
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        presenter.notLoginOrTokenInvalidError();
    }

    @Override
    public void onCanceled() {
        presenter.onCanceled();
    }

    @Override
    public void onFailed(int errCode, String msg) {
        presenter.onFailed(errCode, msg);
    }
}
