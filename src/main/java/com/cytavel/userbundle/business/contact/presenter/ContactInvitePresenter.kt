package com.cytavel.userbundle.business.contact.presenter

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

/** Sends the invitation text message to one phone number. */
interface ContactInvitePresenter {

    fun invite(phone: String?)

    fun onDestroy()

    interface ContactInviteView : PresenterView {
        fun showLoading()
        fun hideLoading()
        fun exitPage()
    }
}
