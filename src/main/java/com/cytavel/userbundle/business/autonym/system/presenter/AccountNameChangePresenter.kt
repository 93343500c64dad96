/*
 * Defines the contract between the account name change screen and its presenter: the presenter
 * loads and submits identity data, and the view shows loading, user info and failures.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface AccountNameChangePresenter : BasePresenter {

    fun refreshView()

    /**
     * Takes the name and ID the caller already has, so they can be passed on if renaming is
     * allowed.
     */
    fun onRename(realName: String, personalId: String)

    interface View : CustomerAlertView, ErrorMessageView, LoadingView, MessageView {

        fun finish()

        fun showRenameFailure(msg: String)

        fun showUserInfo(realName: String, personalId: String, certificateTypeName: String)
    }
}
