/*
 * Drives the add-bank-card screen: it loads the holder's name and ID, tracks the agreement
 * checkbox, validates the card number and sends the bind request. handleIntent should run first
 * because it stores the withdraw type that submitBankCard later turns into the request scene, and
 * it starts the account-info load. toggleIcon flips the selected flag that submit requires.
 * Network calls run in coroutines and report back through the view.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountContract.AddBankAccountView
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import kotlinx.coroutines.launch

class AddBankAccountPresenter(context: Context, val view: AddBankAccountView) :
    BasePresenter2(context, view), AddBankAccountContract {

    /**
     * Starts false, so the user must tap the agreement row once before a submit can pass.
     */
    private var selected = false

    init {
        // Records a page-view event each time a presenter is constructed.
        UbtUtil.addPlatformPageView("APP_红包/余额提现_绑卡", null)
    }

    private var withdrawType = ""

    /**
     * The view is updated only when the response succeeds; nothing else is done here for other
     * responses.
     */
    private fun loadBankAccountInfo() {
        coroutine.launch {
            val service = ServiceLocator.getService(UserAccountService::class.java)
            val userGuid = AccountManager.getInstance().userInfo.guid
            val response = awaitHiResponse(
                service.getBindingCardAccountInfo(GetAccountBindCardInfoRequest(userGuid)),
                this@AddBankAccountPresenter
            )
            if (response.isSuccess) {
                val data = response.data
                view.showAccountInfo(data.name, data.idCard)
            }
        }
    }

    override fun handleIntent(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing bundle or key leaves the type empty, which later gives a null scene.
            withdrawType = bundle.getString("user_open_withdraw_type") ?: ""
        }
        loadBankAccountInfo()
    }

    override fun submitBankCard(cardNo: String?) {
        // Empty and too-short numbers get the same message. A 15-character number is rejected,
        // while a 16-character one moves on to the agreement check.
        if (cardNo.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_please_input_card_no))
            return
        } else if (cardNo.length < 16) {
            view.showMessage(getString(R.string.user_please_input_card_no))
            return
        } else if (!selected) {
            view.showMessage(getString(R.string.user_read_and_agree_agr))
            return
        } else {
            view.showLoading()
            coroutine.launch {
                val service = ServiceLocator.getService(UserAccountService::class.java)
                val userGuid = AccountManager.getInstance().userInfo.guid
                // Withdraw type "2" binds the card for balance withdrawal
                val scene = if (withdrawType == "2") "balanceWithdraw" else null
                val response = awaitHiResponse(
                    service.bindCard(
                        BindCardRequest(userGuid, cardNo, UserAccountType.BANK_ACCOUNT.bindingCardType, "", "", scene)
                    ),
                    this@AddBankAccountPresenter
                )
                // Loading is hidden, the success message shown and finishAffinity requested only
                // in this branch.
                if (response.isSuccess) {
                    view.hideLoading()
                    view.showMessage(getString(R.string.user_bind_card_success))
                    view.finishAffinity()
                }
            }
        }
    }

    override fun toggleIcon() {
        selected = !selected
        // Each tap flips the flag and shows the matching selected or unselected drawable.
        view.showBankIcon(if (selected) R.drawable.user_ic_selected else R.drawable.user_ic_unselected)
    }

    override fun openAgreement() {
        // Routes to the web page for the binding agreement, opened from the clickable agreement
        // text.
        UrlRouter.from(context)
            .setUrl("https://m.service.example/ebike-h5/latest/article.html?guid=3da615269b6b4546b94c3b544d02ae6f")
            .start()
    }
}
