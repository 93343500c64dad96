package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter

/** Binding a bank card: the card number, the agreement check and the account's name and id. */
interface AddBankAccountContract : Presenter {

    fun handleIntent(intent: Intent)

    fun submitBankCard(cardNo: String?)

    fun toggleIcon()

    fun openAgreement()

    interface AddBankAccountView : PresenterView, LoadingView {
        fun showBankIcon(resId: Int)

        fun showAccountInfo(name: String?, idCard: String?)

        fun finishAffinity()
    }
}
