/*
 * Declares what the account-switch screen asks of its presenter: switch to a saved login, open
 * account management, or start a new login. Its view also extends LoginContract.LoginView, so the
 * same screen can be handed to a login presenter.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract

interface SwitchAccountContract : Presenters.BasePresenter {

    /**
     * Nullable on purpose: SwitchAccountPresenter treats a null info like an expired login.
     */
    fun switchAccount(info: LoginInfo?)

    fun openManageAccount()

    fun goToLogin()

    interface SwitchAccountView : PresenterView,
        LoadingView, ErrorView, ActivityLifeView, LoginContract.LoginView
}
