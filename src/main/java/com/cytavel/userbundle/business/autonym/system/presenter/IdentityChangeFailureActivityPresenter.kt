/*
 * Defines the contract for a screen that offers two ways on: to the account deletion rules or to
 * login.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface IdentityChangeFailureActivityPresenter: BasePresenter {
    fun goToDeleteAccountRule()

    fun goToLogin()

    interface View: CustomerAlertView, ErrorMessageView, LoadingView, MessageView {
        // The presenter checks this before starting another screen, so navigation happens only
        // while the view reports itself active.
        fun isActive(): Boolean
        fun finish(): Unit
    }
}
