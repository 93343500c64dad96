package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import com.cytavel.router.Router

/**
 * Opens the account deletion rules or the login screen through their routes, unless the screen is
 * already closing.
 */
class IdentityChangeFailurePresenterImpl(
    private val context: Context,
    private val view: IdentityChangeFailurePresenter.IdentityChangeFailureView
) : IdentityChangeFailurePresenter {

    override fun onDeleteClick() {
        if (!view.isPageFinishing()) {
            Router.openPath(context, DELETE_ACCOUNT_RULE)
        }
    }

    override fun onRegisterClick() {
        if (!view.isPageFinishing()) {
            Router.openPath(context, LOGIN)
        }
    }

    companion object {
        const val DELETE_ACCOUNT_RULE = "/user_list/delete_account_rule"
        const val LOGIN = "/user/login"
    }
}
