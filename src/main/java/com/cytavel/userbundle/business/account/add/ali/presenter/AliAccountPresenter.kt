package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter

/** Binding an Alipay account under the user's certified name. */
interface AliAccountPresenter : Presenter {

    fun handleIntent(intent: Intent)

    fun submit(account: String, name: String)

    interface AliAccountView : PresenterView, LoadingView {
        fun setSubmitEnabled(enabled: Boolean)

        fun showAccountName(name: String)

        fun showAliAccount(account: String?)

        fun setResult(resultCode: Int, data: Intent?)

        fun finish()
    }
}
