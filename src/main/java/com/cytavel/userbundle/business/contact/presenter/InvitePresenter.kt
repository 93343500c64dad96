package com.cytavel.userbundle.business.contact.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.networking.http.core.awaitHiResponse
import com.talrelia.ckshare.ShareInfo
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.contact.model.api.InviteService
import com.cytavel.userbundle.business.contact.model.api.SendSmsForInviteAction
import kotlinx.coroutines.launch

/**
 * Asks the server to text the invitation to a number (`user.invite.sendSmsForInvite`); a lapsed
 * login closes the page.
 */
class InvitePresenter(
    context: Context,
    shareInfo: ShareInfo,
    source: String?,
    private val view: ContactInvitePresenter.ContactInviteView
) : BasePresenter2(context, view), ContactInvitePresenter {

    override fun invite(phone: String?) {
        if (phone.isNullOrEmpty()) return
        view.showLoading()
        coroutine.launch {
            val response = ServiceLocator.getService(InviteService::class.java)
                .sendSmsForInvite(SendSmsForInviteAction(phone)).awaitHiResponse(this@InvitePresenter)
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage("邀请短信已发送")
            }
        }
    }

    override fun notLoginOrTokenInvalid() {
        super.notLoginOrTokenInvalid()
        view.exitPage()
    }
}
