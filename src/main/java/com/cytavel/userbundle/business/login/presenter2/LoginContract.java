/*
 * Defines the login types, the login view and the calls a login presenter takes: the success
 * entry, an optional jump listener and a no-op default for a token-invalid error.
 */
package com.cytavel.userbundle.business.login.presenter2;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.presenter.success.PostLoginContract;

public interface LoginContract {

    int LOGIN_TYPE_SMS = 1;
    int LOGIN_TYPE_ALI = 2;
    int LOGIN_TYPE_WECHAT = 3;
    int LOGIN_TYPE_PASSWORD = 4;
    int LOGIN_TYPE_KEEP = 5;

    /**
     * Extending PostLoginView lets the same view object be handed to the post-login presenter.
     */
    interface LoginView extends PresenterView, LoadingView, ErrorView, ActivityLifeView, PostLoginContract.PostLoginView {
        @Override
        void finish();
    }

    void onLoginSuccess(int loginType, LoginInfo loginInfo);

    void setJumpPageListener(JumpPageListener jumpPageListener);

    /**
     * The session ended on the server while logging in; the login flow itself reacts to nothing.
     */
    default void notLoginOrTokenInvalidError() {
    }

    /**
     * When set, its single call replaces the default exit after login.
     */
    interface JumpPageListener {
        void onJumpPage();
    }

}
