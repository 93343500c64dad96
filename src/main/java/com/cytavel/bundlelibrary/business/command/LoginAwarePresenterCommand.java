/*
 * Adapts a BasePresenter into a ResultCallback: the destroyed check, the not-logged-in or
 * invalid-token signal, cancellation and failure are all passed straight to the presenter, so
 * subclasses supply only the success handling.
 */
package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import java.util.Objects;

/**
 * 带登录失效回调的命令类
 */
public abstract class LoginAwarePresenterCommand<Data> implements ResultCallback<Data> {

    protected BasePresenter presenter;

    public LoginAwarePresenterCommand(BasePresenter presenter) {
        // Rejects a null presenter up front, so every forwarding method can use it without checks.
        Objects.requireNonNull(presenter, "presenter");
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
