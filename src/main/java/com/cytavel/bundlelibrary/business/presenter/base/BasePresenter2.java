package com.cytavel.bundlelibrary.business.presenter.base;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;

/**
 * Screen presenter (API failures, autoDispose) that also reads the screen's strings.
 */
public abstract class BasePresenter2 extends AbstractPresenter {

    public BasePresenter2(Context context, PresenterView view) {
        super(context, view);
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }
}
