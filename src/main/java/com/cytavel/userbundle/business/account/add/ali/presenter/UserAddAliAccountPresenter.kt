/*
 * Declares the presenter contract for adding an Ali account: handleIntent takes the starting
 * Intent, and addAliAccount submits a name and an account. Its View adds finishing, showing the
 * account name or a default-name hint, and toggling a button to the loading, message and error
 * views.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserAddAliAccountPresenter : BasePresenter {


    fun handleIntent(intent: Intent)


    fun addAliAccount(aliName: String, aliAcct: String)

    interface View : LoadingView, LoadingMessageView, ErrorMessageView, MessageView {

        fun finish()

        fun showAccountName(name: String)

        fun showAccountHint(defaultName: String)

        fun finishAffinity()

        fun setButtonEnabled(enabled: Boolean)

    }
}
