package com.cytavel.userbundle.business.deleteaccount.check.presenter

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter

/** The deletion page: the SMS code for the account's phone, then the code check and deletion. */
interface DeleteAccountCheckContract : Presenter {

    fun requestCheck(phone: String?)

    fun submitCode(phone: String?, code: String)

    interface DeleteAccountView : PresenterView, LoadingView {
        fun onStartCountDown()

        fun onStopCountDown()
    }
}
