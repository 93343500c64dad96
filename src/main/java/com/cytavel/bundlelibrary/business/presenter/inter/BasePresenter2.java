package com.cytavel.bundlelibrary.business.presenter.inter;

/**
 * A presenter that the command callbacks report to: they drop their answer once it is destroyed
 * and hand it failures and cancels.
 */
public interface BasePresenter2 {

    boolean isDestroy();

    void onCanceled();

    void onFailed(int errCode, String msg);
}
