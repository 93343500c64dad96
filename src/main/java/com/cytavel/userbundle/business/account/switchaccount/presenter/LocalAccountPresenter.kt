package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

class LocalAccountPresenter(context: Context, private val accountListView: AccountContract.AccountListView) :
    BasePresenter2(context, accountListView),
    AccountContract {

    fun getView(): AccountContract.AccountListView {
        return accountListView
    }

    /**
     * Despite its name, this only deletes the given account from the saved list. Null is ignored.
     */
    override fun switchAccount(info: LoginInfo?) {
        if (info != null) {
            AccountStore.removeAccount(context, info)
        }
    }

}
