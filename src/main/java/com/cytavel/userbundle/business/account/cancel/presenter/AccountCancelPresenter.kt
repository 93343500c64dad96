/*
 * Handles the cancellation screen's submit: openDeleteRule starts OfflineDeleteAccountRuleActivity
 * with the entered number under the "phoneNumber" extra. The view passed in is kept and returned
 * unchanged by getView.
 */
package com.cytavel.userbundle.business.account.cancel.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity

class AccountCancelPresenter(context: Context, view: CancelContract.CancelView) :
        BasePresenter2(context, view), CancelContract {

    private val cancelView: CancelContract.CancelView = view

    fun getView(): CancelContract.CancelView {
        return cancelView
    }

    override fun openDeleteRule(phoneNumber: String) {
        val intent = Intent(context, OfflineDeleteAccountRuleActivity::class.java).apply {
            // The key "phoneNumber" is how the receiving screen gets the number; both sides must
            // use the same string.
            putExtra("phoneNumber", phoneNumber)
        }
        context.startActivity(intent)
    }

}
