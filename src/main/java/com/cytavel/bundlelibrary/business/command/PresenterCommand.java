/*
 * Adapts a BasePresenter2 into an ApiCallback, forwarding the destroyed check, cancellation and
 * failures to the presenter so subclasses implement only success; there is no not-logged-in hook
 * here.
 */
package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter2;
import com.cytavel.corebundle.net.command.inter.ApiCallback;

import java.util.Objects;

/**
 * 简单回调封装的命令类
 */
public abstract class PresenterCommand<Data> implements ApiCallback<Data> {

    protected BasePresenter2 presenter;

    public PresenterCommand(BasePresenter2 presenter) {
        // Rejects a null presenter at construction.
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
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
