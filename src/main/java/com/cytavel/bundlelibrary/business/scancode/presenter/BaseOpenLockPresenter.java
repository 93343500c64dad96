/*
 * Declares what an open-lock screen and its presenter offer each other. The view can show loading,
 * messages, errors, alerts and a retry prompt. The presenter takes the lock result, forwarded
 * activity results and a loading flag.
 */
package com.cytavel.bundlelibrary.business.scancode.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface BaseOpenLockPresenter extends BasePresenter {
    interface View extends LoadingView, MessageView, ErrorMessageView, CustomerAlertView {
        void showRetry();
    }

    /**
     * The idle (0) and pending (1) states are plain int constants that implementing code can
     * compare against.
     */
    int stateIdle = 0;
    int statePending = 1;

    void onOpenLockResult(int result);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setLoadingState(boolean state);
}
