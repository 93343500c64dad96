/*
 * Declares the contract between the unpaid-orders presenter and its view. The presenter queries
 * unpaid products, resolves a payment channel through callbacks, and holds the current
 * PayTypeData, which updatePayType replaces. UnpaidView adds unpaid-specific display hooks to
 * shared base view roles.
 */
package com.cytavel.unpaid.presenter

import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder

interface UnpaidPresenter:Presenters.BasePresenter {
    /**
     * productIds and the onAllZero callback may both be null; the callback receives a single
     * Boolean.
     */
    fun queryUnpaidProducts(productIds: HashSet<String>?, onAllZero: ((Boolean) -> Unit)?)

    /**
     * Exactly one of the two callbacks is meant to report the outcome: onUnpaidChannel carries the
     * chosen PayTypeBean plus an optional string, and onChannelError carries the PayTypeBean that
     * failed.
     */
    fun selectChannel(channelInfo: ChannelInfo?, onUnpaidChannel:(Boolean, PayTypeBean, String?) -> Unit,
                      onChannelError:(Boolean, PayTypeBean) -> Unit)//入参为是否直接到底充值页
    fun refresh()

    /**
     * Nullable: no pay type data may be held yet.
     */
    fun getPayTypeData(): PayTypeData?

    fun updatePayType(payTypeData: PayTypeData)

    fun reset()


    /**
     * Merges the generic presenter, loading, error and activity-lifecycle view roles, so one
     * implementation serves the presenter for all of them.
     */
    interface UnpaidView : PresenterView, LoadingView, ErrorView, ActivityLifeView {

        // Counterpart of showHorizontalLoading, which takes a message.
        fun closeHorizontalLoading()

        fun showUnpaidInfo(unpaidInfo: UnPaidInfo)

        fun finishDelayed()

        /**
         * 用来接收或者透传渠道sdk吐出来的提示语
         */
        fun showHorizontalLoading(message: String)

        fun reloadProducts()

        // isNetHasProduct tells whether the orders carry products, selectBundleSale whether the user
        // picked some; onComplete may be left out.
        fun loadChannel(businessType: String?,
                        useClientBizType: String?,
                        scene: String?,
                        amount: String?,
                        orders: List<UnpaidOrder>?,
                        displayMode: DisplayModeEnum = DisplayModeEnum.NORMAL,
                        isNetHasProduct: String = "N",
                        selectBundleSale: String = "N",
                        onComplete: () -> Unit = {})

        /** Told before a balance-sign result retries the channel selection. */
        fun onBalanceSignRetry() {}
    }
}
