/*
 * Login-aware payload-free callback: it implements ResultCallback, drops the success data in
 * favour of a no-argument onSuccess, and forwards the destroyed check, the not-logged-in or
 * invalid-token signal, cancellation and failures to the BasePresenter.
 */
package com.cytavel.bundlelibrary.business.command.callback;

import com.cytavel.bundlelibrary.business.command.ResultCallback;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import java.util.Objects;

public abstract class BaseLoginCallbackCommand implements ResultCallback<Object> {

    /**
     * Protected, unlike the private field in BaseCallbackCommand, so subclasses can call the
     * presenter directly.
     */
    protected BasePresenter presenter;

    public BaseLoginCallbackCommand(BasePresenter presenter) {
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
    }

    public abstract void onSuccess();

    @Override
    public boolean isDestroy() {
        return presenter.isDestroy();
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        presenter.notLoginOrTokenInvalidError();
    }

    @Override
    public void onApiSuccess(Object data) {
        onSuccess();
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
