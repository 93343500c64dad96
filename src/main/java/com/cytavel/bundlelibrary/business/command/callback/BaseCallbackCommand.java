/*
 * ApiCallback for calls whose payload is not needed: onApiSuccess discards the data and calls the
 * subclass's onSuccess, while the destroyed check, cancellation and failures go to the
 * BasePresenter2.
 */
package com.cytavel.bundlelibrary.business.command.callback;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter2;
import com.cytavel.corebundle.net.command.inter.ApiCallback;

import java.util.Objects;

public abstract class BaseCallbackCommand implements ApiCallback<Object> {

    /**
     * Private, so subclasses reach the presenter only through the forwarding methods here.
     */
    private BasePresenter2 presenter;

    public BaseCallbackCommand(BasePresenter2 presenter) {
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
    }

    public abstract void onSuccess();

    @Override
    public void onApiSuccess(Object data) {
        onSuccess();
    }

    @Override
    public boolean isDestroy() {
        return presenter.isDestroy();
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
