/*
 * Presenter for the list of saved accounts. It keeps the list view it was built with and deletes
 * entries through AccountStore, which rewrites the stored list in shared preferences.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

class LocalAccountPresenter(context: Context, private val accountListView: LocalAccountContract.AccountListView) :
    BasePresenter2(context, accountListView),
    LocalAccountContract {

    fun getView(): LocalAccountContract.AccountListView {
        return accountListView
    }

    /**
     * Deletes the given account from the saved list. Null is ignored.
     */
    override fun deleteAccount(info: LoginInfo?) {
        if (info != null) {
            // AccountStore matches by guid, so every saved entry with this account's guid is
            // dropped.
            AccountStore.removeAccount(context, info)
        }
    }

}
