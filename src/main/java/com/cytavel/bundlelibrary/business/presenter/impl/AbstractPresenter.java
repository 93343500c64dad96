package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.networking.http.core.callback.ApiFailureCallback;
import com.cytavel.networking.http.core.callback.TokenInvalidCallback;

/**
 * A screen presenter that hears its API calls fail: observers made with this presenter as their
 * target end the loading indicator and hand the failure to onFailed, which shows the message on the
 * view. Subclasses override onFailed to treat particular codes.
 */
public abstract class AbstractPresenter extends BasePresenterImpl implements ApiFailureCallback, TokenInvalidCallback {

    private final PresenterView view;

    public AbstractPresenter(Context context, PresenterView view) {
        super(context, view);
        this.view = view;
    }

    protected String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    @Override
    public void onApiFailed(int code, String msg) {
        onFailed(code, msg);
    }

    public void onFailed(int code, String msg) {
        hideLoadingView();
        if (view instanceof ErrorView && !TextUtils.isEmpty(msg)) {
            ((ErrorView) view).showError(msg);
        }
    }

    /** A call the user cancelled ends the loading. */
    public void onCanceled() {
        hideLoadingView();
    }

    @Override
    public void notLoginOrTokenInvalid() {
        hideLoadingView();
    }
}
