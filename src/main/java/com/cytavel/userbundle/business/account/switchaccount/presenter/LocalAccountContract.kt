package com.cytavel.userbundle.business.account.switchaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/** The account-management list: deletes saved accounts from this device's list. */
interface LocalAccountContract {

    fun deleteAccount(info: LoginInfo?)

    interface AccountListView : PresenterView {
        fun onDeleteSuccess()
    }
}
