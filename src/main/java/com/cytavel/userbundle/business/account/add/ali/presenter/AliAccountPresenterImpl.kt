package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import kotlinx.coroutines.launch

/**
 * Shows the account handed in (when modifying one) and the certified name it is bound under, and
 * binds the typed account; on success the screen hands the account back and closes.
 */
class AliAccountPresenterImpl(context: Context, val view: AliAccountPresenter.AliAccountView) :
    BasePresenter2(context, view), AliAccountPresenter {

    private var openType = ""

    override fun handleIntent(intent: Intent) {
        openType = intent.getStringExtra(UserAddAliAccountActivity.EXTRA_USER_OPEN_TYPE) ?: ""
        view.showAliAccount(intent.getStringExtra(UserAddAliAccountActivity.EXTRA_ALI_ACCOUNT))
        coroutine.launch {
            val response = ServiceLocator.getService(UserAccountService::class.java)
                .getBindAliPayPreVerifyInfo(BindAliPayPreVerifyRequest(AccountManager.getInstance().userInfo.guid))
                .awaitHiResponse(this@AliAccountPresenterImpl)
            if (response.isSuccess) {
                view.showAccountName(response.data?.name ?: "")
            }
        }
    }

    override fun submit(account: String, name: String) {
        view.showLoading()
        coroutine.launch {
            val scene = if (openType == UserAddAliAccountActivity.OPEN_TYPE_TWO) "balanceWithdraw" else null
            val response = ServiceLocator.getService(UserAccountService::class.java)
                .bindCard(BindCardRequest(AccountManager.getInstance().userInfo.guid, account,
                    UserAccountType.ALI_ACCOUNT.bindingCardType, name, "", scene))
                .awaitHiResponse(this@AliAccountPresenterImpl)
            if (response.isSuccess) {
                view.hideLoading()
                view.showMessage(getString(R.string.user_bind_card_success))
                view.setResult(UserAddAliAccountActivity.REQUEST_CODE, Intent()
                    .putExtra(UserAddAliAccountActivity.RESULT_ALI_ACCOUNT, account)
                    .putExtra(UserAddAliAccountActivity.RESULT_ALI_ACCOUNT_NAME, name))
                view.finish()
            }
        }
    }
}
