package com.cytavel.bundlelibrary.business.presenter.base;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.Presenters;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Base presenter bound to a screen: BaseActivity forwards its lifecycle here. After onDestroy
 * isDestroy() is true, so late callbacks can drop their results, and work started in coroutine
 * (main thread) is cancelled. BaseFragment takes it as its Presenters.BasePresenter.
 */
public abstract class BasePresenter implements IBasePresenter, Presenters.BasePresenter {

    protected Context context;
    private PresenterView view;
    protected final CoroutineScope coroutine = CoroutineScopeKt.MainScope();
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
        CoroutineScopeKt.cancel(coroutine, null);
    }

    protected boolean isLogin() {
        // Logged in means the stored token is non-empty.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken());
    }

    protected Context getContext() {
        return context;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    public boolean isDestroy() {
        return destroyed;
    }
}
