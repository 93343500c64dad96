/*
 * Declares the contract between the unpaid-order presenter and its screen. The presenter refreshes
 * data, holds the current PayTypeData, loads payment channels and checks products, and it answers
 * through callbacks rather than return values. The nested View receives unpaid info, switches
 * between empty and content states, and takes channel-loading requests. It also inherits the
 * shared loading, message and error views.
 */
package com.cytavel.unpaid.presenter

import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder

interface IUnpaidPresenter: BasePresenter {

    fun refresh()

    fun setPayTypeData(payData: PayTypeData)

    /**
     * finishBlock receives the through flag plus the chosen pay type and channel id, either of
     * which may be null; onSelect reports a flag and a nullable pay type.
     */
    fun loadChannel(channelInfo: ChannelInfo, finishBlock: ((through: Boolean, payType: PayTypeBean?, channelId: String?) -> Unit), onSelect: (Boolean, PayTypeBean?) -> Unit)

    fun checkProducts(set: HashSet<String>, onProduct: (Boolean) -> Unit)

    fun getPayTypeData(): PayTypeData

    fun clearPayType()


    interface View : ErrorMessageView, LoadingMessageView, LoadingView,MessageView{
        fun showUnpaidInfo(unPaidInfo: UnPaidInfo)
        fun showText(text: String)
        fun showEmpty()
        fun showContent()
        fun hideContent()
        // subTitle, payType and channelId default to the literal "N" and displayMode to NORMAL, so
        // callers can pass only title, amount, orderId and orders.
        fun loadChannel(title: String, subTitle: String = "N", amount: String, orderId: String, orders: List<UnpaidOrder>, displayMode: DisplayModeEnum = DisplayModeEnum.NORMAL, payType: String = "N", channelId: String = "N", onFinish: (() -> Unit)? = null)
    }

}
