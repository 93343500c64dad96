package com.cytavel.bundlelibrary.business.presenter.base;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

/**
 * Base presenter bound to a screen: BaseActivity forwards its lifecycle here. After onDestroy
 * isDestroy() is true, so late callbacks can drop their results.
 */
public abstract class BasePresenter {

    protected Context context;
    protected PresenterView view;
    private boolean destroyed;

    public BasePresenter(Context context, PresenterView view) {
        this.context = context;
        this.view = view;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public boolean isDestroy() {
        return destroyed;
    }
}
