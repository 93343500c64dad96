package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity

/**
 * The withdrawal page (red packet or balance): what the page asks of its presenter, and what the
 * presenter shows on the page.
 */
interface WithdrawalPresenter : IBasePresenter {

    fun handleIntent(intent: Intent)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun fillMaxAmount()

    fun onAmountChanged(amountStr: String)

    fun onAmountInput(value: String)

    fun validateAndSubmitAmount(amount: String)

    fun loadAccountList()

    fun refreshAccountListView()

    fun onAccountSelected(accountDTO: UserPayAccountInfoBean)

    fun onAccountDeleted(accountDTO: UserPayAccountInfoBean, firstBean: UserPayAccountInfoBean?)

    fun onSubmitClick()

    fun openRuleUrl()

    fun getAccountResourceId(bindingCardType: String): Int

    fun onViewCreated()

    interface WithdrawalView : BaseView2, PresenterView {

        fun setTopBarTitle(text: String)

        fun setTagText(tagStr: String, color: Int)

        fun showAccount(accountName: String, accountDetail: String, iconRes: Int, extra: String?)

        fun showPrice(price: String, enabled: Boolean)

        fun showAccountList(userPayAccountList: List<UserPayAccountInfoBean>)

        fun hideAccountDialog()

        fun showNoAccount()

        fun showMarketing(tips: WithdrawDetailEntity.Tips?)

        fun setPriceText(price: String)

        fun showError(text: String)

        fun showRightText()

        fun showMarquee(text: String)

        fun showSubtitle(text: String)

        fun finish()
    }
}
