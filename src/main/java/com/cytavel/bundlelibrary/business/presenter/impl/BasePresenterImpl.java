package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.networking.http.core.callback.ApiCallbackTarget;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.subjects.CompletableSubject;

/**
 * A screen presenter whose requests end with it: streams bound with autoDispose() are disposed
 * when the presenter is destroyed. It also hears how its API calls went.
 */
public abstract class BasePresenterImpl extends BasePresenter implements ApiCallbackTarget {

    private final CompletableSubject destroyScope = CompletableSubject.create();

    private final PresenterView view;

    public BasePresenterImpl(Context context, PresenterView view) {
        super(context, view);
        this.view = view;
    }

    /** Ends the view's loading indicator, when the view shows one. */
    protected void hideLoadingView() {
        if (view instanceof LoadingView) {
            ((LoadingView) view).hideLoading();
        }
    }

    protected <T> AutoDisposeConverter<T> autoDispose() {
        return AutoDispose.autoDisposable(() -> destroyScope);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyScope.onComplete();
    }
}
