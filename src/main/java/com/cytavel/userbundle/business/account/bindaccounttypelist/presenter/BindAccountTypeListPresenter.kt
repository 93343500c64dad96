/*
 * Loads the account types a user may add and decides what a tap on one does. `handleIntent` stores
 * the counts and flags from the launch extras and then fetches the allowed types from
 * `UserAccountService`. It maps the two known type codes to beans and hands the result to the
 * view. `onAccountTypeClick` reads the stored counts to block a type that is at its limit;
 * otherwise it opens the matching add-account screen and passes on the auth switch and withdraw
 * type. Page-view and click events are sent to `UbtTracker`.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity
import com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity
import com.cytavel.userbundle.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import kotlinx.coroutines.launch

class BindAccountTypeListPresenter(context: Context, view: BindAccountTypeContract.View2) : BasePresenter2(context, view), BindAccountTypeContract {

    val view: BindAccountTypeContract.View2 = view

    /**
     * Until `handleIntent` runs, the counts stay 0 and the auth switch stays true, so no limit
     * blocks a tap.
     */
    private var bankAccountNum: Int = 0

    private var needAliPayAuth: Boolean = true

    private var aliAccountNum: Int = 0

    private var openWithdrawType: String = ""

    override fun handleIntent(intent: Intent) {
        intent.extras?.run {
            aliAccountNum = getInt(UseBindAccountTypeListActivity.ALI_ACCOUNT_NUM_KEY, 0)
            bankAccountNum = getInt(UseBindAccountTypeListActivity.BANK_ACCOUNT_NUM_KEY, 0)
            needAliPayAuth = getBoolean(UseBindAccountTypeListActivity.ALI_AUTH_SWITCH_KEY, true)
            // This key is not one of the `Launcher` constants; if it is missing, the value is an
            // empty string.
            openWithdrawType = getString("user_open_withdraw_type")?: ""
        }

        loadAddAccountTypes()
    }

    private fun loadAddAccountTypes() {
        // Runs on the base presenter's coroutine scope. The request suspends until the response
        // arrives, and the view is only updated in the success branch.
        coroutine.launch {
            val response = ServiceLocator.serviceFactory.getService(UserAccountService::class.java)
                    .getAddAccountList(GetAccountTypeListRequest())
                    .awaitHiResponse(this@BindAccountTypeListPresenter)
            // On a failed response nothing is sent to the view, so the screen keeps whatever rows
            // it already shows.
            if (response.isSuccess) {
                val types = response.data.paymentInstitutionClassifications
                val data = ArrayList<UserAccountTypeBean>()
                // Rows follow the server's order. Codes other than the two known types are
                // skipped, and a code that repeats produces a repeated row.
                if (types != null && types.isNotEmpty()) {
                    types.forEach {
                        if (it == UserAccountType.ALI_ACCOUNT.bindingCardType)
                            data.add(
                                    createAccountTypeBean(
                                            UserAccountType.ALI_ACCOUNT
                                                    , if (openWithdrawType == "1") "" else response.data.aliPayMsg?:""))
                        else if(it == UserAccountType.BANK_ACCOUNT.bindingCardType){
                            data.add(createAccountTypeBean(UserAccountType.BANK_ACCOUNT))
                        }
                    }
                }
                if (data.isEmpty()) {
                    // an empty list is shown as well
                }
                view.showAccountTypes(data)
            }
        }
    }

    /**
     * Passing a null message yields an empty string, so a bean never holds a null message from
     * here.
     */
    private fun createAccountTypeBean(type: UserAccountType, msg: String? = ""): UserAccountTypeBean {
        return UserAccountTypeBean(type.bindingCardType, msg ?: "", type.accountName, type.resourceId)
    }

    override fun onAccountTypeClick(data: UserAccountTypeBean) {
        // Example: with `aliAccountNum` at 1, tapping Alipay shows the limit message and opens
        // nothing; at 0 the tap goes through.
        if (data.paymentInstitutionClassification == UserAccountType.ALI_ACCOUNT.bindingCardType
                && aliAccountNum >= 1) {
            view.showMessage(getString(R.string.user_msg_reach_ali_account_account_limit))
            return
        }
        // Bank accounts allow up to 5: `bankAccountNum` 4 still proceeds, while 5 shows the limit
        // message.
        if (data.paymentInstitutionClassification == UserAccountType.BANK_ACCOUNT.bindingCardType
                && bankAccountNum >= 5) {
            view.showMessage(getString(R.string.user_msg_reach_bank_account_account_limit))
            return
        }
        if (data.paymentInstitutionClassification == UserAccountType.ALI_ACCOUNT.bindingCardType) {
            trackBindingCardClick("Alipay")
            UserAddAliAccountActivity.start(context, Bundle().apply {
                putBoolean(UseBindAccountTypeListActivity.ALI_AUTH_SWITCH_KEY, needAliPayAuth)
                // The Alipay screen receives the withdraw type under "user_open_type", whereas the
                // bank screen below receives it under "user_open_withdraw_type".
                putString("user_open_type", openWithdrawType)
            })
        } else if (data.paymentInstitutionClassification == UserAccountType.BANK_ACCOUNT.bindingCardType) {
            trackBindingCardClick("Bankcard")
            UserAddBankAccountActivity.start(context,
                    Bundle().apply {
                        putString("user_open_withdraw_type", openWithdrawType)
                    }
            )
        }
    }

    /**
     * Records which card type was chosen, as "Alipay" or "Bankcard", for the add-card-type page.
     */
    private fun trackBindingCardClick(cardType: String) {
        UbtTracker.getInstance().track(ClickButtonEvent("alphapay", "alphapay_addcardtype"
                , "alphapay_bindingcard")
                .putBusinessInfo("BindingCardType", cardType))
    }

    override fun onCreate() {
        super.onCreate()
        // A page view is tracked on create and a page exit on stop, so coming back to this screen
        // records a new exit each time it stops.
        UbtTracker.getInstance().track(PageViewEvent("alphapay", "alphapay_addcardtype"))
    }

    override fun onStop() {
        super.onStop()
        UbtTracker.getInstance().track(PageViewOutEvent("alphapay", "alphapay_addcardtype"))
    }
}
