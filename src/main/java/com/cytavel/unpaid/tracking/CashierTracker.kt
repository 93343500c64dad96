/*
 * Builds user-behaviour tracking events for the unpaid-bill cashier and hands each one to
 * UbtTracker: exposure, click, page view and page-out, and custom events. Each public method
 * creates one event, fills business fields from its arguments and from the unpaid info read
 * through UnpaidRepository.peekUnpaidInfo(), which may be null, and then sends it. Private helpers
 * supply the shared parts: order fields (putOrderInfo), the default pay channel, the marketing
 * activity id, and the pay scheme serialized as JSON. Most methods catch and drop exceptions, but
 * trackMorePayChannel, trackApmError and trackMoreFeeDetail do not, so their failures reach the
 * caller.
 */
package com.cytavel.unpaid.tracking

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.repo.UnpaidRepository

/**
 * 欠费收银台埋点（platform 域）
 */
object CashierTracker {

    /**
     * Prefers the id on the selected channel bean and falls back to the pay-type data's id when
     * the bean is null or its id is null or empty. The result can still be null when both are
     * missing.
     */
    private fun resolveMarketingActivityId(payTypeBean: PayTypeBean?, payTypeData: PayTypeData?): String? {
        if (payTypeBean?.marketingActivityId.isNullOrEmpty()) {
            return payTypeData?.marketingActivityId
        }
        return payTypeBean?.marketingActivityId
    }

    /**
     * Example: for [A unchecked with subs [a1 unchecked, a2 checked], B checked], A is chosen
     * because one of its subs is checked, and the method returns a2.payChannel.
     */
    private fun resolveDefaultPayChannel(channelList: List<PayTypeBean>): String? {
        // 第一个自身选中或含选中子渠道的渠道；有子渠道时取其中选中的子渠道
        val payChannel = channelList.firstOrNull { parent ->
            parent.isCheck || parent.subChannelList?.any { it.isCheck } == true
        }
        // A parent without sub-channels reports its own payChannel. When no parent matches,
        // payChannel is null and so is the result.
        val resolved = if (payChannel?.subChannelList.isNullOrEmpty()) {
            payChannel
        } else {
            payChannel?.subChannelList?.firstOrNull { it.isCheck }
        }
        return resolved?.payChannel
    }

    /**
     * Builds one map per shown channel and leaves out channelCode or promptTag when that value is
     * null or empty, so an entry can be an empty map. The list is serialized with JsonUtils2.
     */
    private fun buildPaySchemeJson(
        channelList: List<PayTypeBean>,
        payChannelList: List<PayTypeBean>,
        moreLabel: String?,
        foldPromptTag: String?
    ): String {
        // True when some shown channel's code also appears in the folded list.
        val isMorePayChannel = channelList.any { show ->
            payChannelList.any { fold -> fold.channelCode == show.channelCode }
        }
        val trackList = ArrayList<Map<String, String>>()
        channelList.forEach {
            val map = mutableMapOf<String, String>()
            if (!it.channelCode.isNullOrEmpty()) {
                map["channelCode"] = it.channelCode!!
            }
            if (!it.promptTag.isNullOrEmpty()) {
                map["promptTag"] = it.promptTag!!
            }
            trackList.add(map)
        }
        // Example: shown [WX, ALI] and folded [BANK] give three entries, the last being
        // {channelCode: moreLabel or the default "更多支付方式", promptTag: foldPromptTag or ""}. If ALI
        // were also in the folded list, no extra entry is added.
        if (!isMorePayChannel && payChannelList.isNotEmpty()) {
            trackList.add(mutableMapOf("channelCode" to (moreLabel ?: "更多支付方式"), "promptTag" to (foldPromptTag ?: "")))
        }
        return JsonUtils2.toJson(trackList)
    }

    /**
     * With exactly one order, businessType and scene come from that order. With no info, zero
     * orders or several orders, the fixed codes "501" and "9" are used instead. Whenever there is
     * at least one order, both voucher and trade number take the guid of the first order only.
     */
    private fun BaseUbtEvent.putOrderInfo() {
        val unpaidInfo = UnpaidRepository.peekUnpaidInfo()
        val orders = unpaidInfo?.orders
        if (orders != null && orders.size == 1) {
            putBusinessInfo("businessType", orders[0].businessType)
            putBusinessInfo("business_operate_code", orders[0].scene)
        } else {
            putBusinessInfo("business_operate_code", "501")
            putBusinessInfo("businessType", "9")
        }
        if (!orders.isNullOrEmpty()) {
            putBusinessInfo("order_voucher_no", orders[0].guid)
            putBusinessInfo("business_trade_no", orders[0].guid)
        }
    }

    /**
     * Same rules as the BaseUbtEvent overload, written through putInfo for custom events. A change
     * to one overload has to be copied to the other.
     */
    private fun UbtCustomEvent.putOrderInfo() {
        val unpaidInfo = UnpaidRepository.peekUnpaidInfo()
        val orders = unpaidInfo?.orders
        if (orders != null && orders.size == 1) {
            putInfo("businessType", orders[0].businessType)
            putInfo("business_operate_code", orders[0].scene)
        } else {
            putInfo("business_operate_code", "501")
            putInfo("businessType", "9")
        }
        if (!orders.isNullOrEmpty()) {
            putInfo("order_voucher_no", orders[0].guid)
            putInfo("business_trade_no", orders[0].guid)
        }
    }

    /**
     * Sends the sign exposure or click. Only a click carries the agreement text. payScheme is
     * added only when payTypeData is non-null, and DiscountTag only when a non-empty activity id
     * resolves. Exceptions are swallowed silently.
     */
    @JvmStatic
    fun trackStandardCashierSign(
        isExpose: Boolean,
        payTypeBean: PayTypeBean?,
        payTypeData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        userBalance: String?,
        agreementPayText: String?
    ) {
        try {
            val event = when {
                isExpose -> ExposeEvent("platform", "StandardCashier", "StandardCashier_MYbank_Sign", "StandardCashier_MYbank_Sign", 1)
                else -> ClickButtonEvent("platform", "StandardCashier", "StandardCashier_MYbank_Sign")
            }
            if (!isExpose) {
                event.putBusinessInfo("text", agreementPayText ?: "")
            }
            event.putBusinessInfo("order_amount", UnpaidRepository.peekUnpaidInfo()?.totalAmount ?: "")
            event.putBusinessInfo("user_balance", userBalance ?: "")
            event.putOrderInfo()
            if (payTypeData != null) {
                event.putBusinessInfo("payScheme", buildPaySchemeJson(showChannelList, foldPayChannelList, payTypeData.moreChannelTip, payTypeData.foldPromptTag))
            }
            val markingActivityId = resolveMarketingActivityId(payTypeBean, payTypeData)
            if (!markingActivityId.isNullOrEmpty()) {
                event.putBusinessInfo("DiscountTag", markingActivityId)
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * Has no try/catch, so an exception from building or sending the event propagates to the
     * caller. The pay scheme fields are written only when payTypeData is non-null.
     */
    @JvmStatic
    fun trackMorePayChannel(isExpose: Boolean, payTypeData: PayTypeData?, showChannelList: List<PayTypeBean>, foldPayChannelList: List<PayTypeBean>) {
        val event = when {
            isExpose -> ExposeEvent("platform", "DefaulterCashier", "platform_DefaulterCashier_MorePaychannel", "platform_DefaulterCashier_MorePaychannel", 1)
            else -> ClickButtonEvent("platform", "DefaulterCashier", "platform_DefaulterCashier_MorePaychannel")
        }
        payTypeData?.let {
            event.putBusinessInfo("payScheme", buildPaySchemeJson(showChannelList, foldPayChannelList, it.moreChannelTip, it.foldPromptTag))
            event.putBusinessInfo("pay_scheme_id", it.payProjectGuid)
            event.putBusinessInfo("discountText", it.foldPromptTag ?: "")
        }
        // orEmpty() turns a missing amount into "", the same result the other methods get with ?:
        // "".
        event.putBusinessInfo("order_amount", UnpaidRepository.peekUnpaidInfo()?.totalAmount.orEmpty())
        event.putOrderInfo()
        UbtTracker.getInstance().track(event)
    }

    /**
     * Custom event sent when a pay channel is triggered. Order info is written first, then the
     * chosen channel's payChannel and channelCode, which are null when payChannel is null.
     * Exceptions are printed, not rethrown.
     */
    fun trackPayChannelTriggered(payChannel: PayTypeBean?) {
        try {
            UbtCustomEvent("triggerExpose_getPayMsg", "platform").apply {
                putOrderInfo()
                putInfo("choosePayChannel", payChannel?.payChannel)
                putInfo("channelCode", payChannel?.channelCode)
                UbtTracker.getInstance().track(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackDefaulterCashierPageView(
        payTypeData: PayTypeData?,
        agreementPaySwitch: String?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        isExpose: Boolean
    ) {
        try {
            // isExpose picks between the page-view event and the page-out event. Both get the same
            // fields.
            val event = if (isExpose) {
                PageViewEvent("platform", "DefaulterCashier")
            } else {
                PageViewOutEvent("platform", "DefaulterCashier")
            }
            event.putBusinessInfo("AgreementPaySwitch", agreementPaySwitch ?: "NONE")
            // Written as "false" both when the sign state is false and when payTypeData is null.
            event.putBusinessInfo("signStatus", if (payTypeData?.signState == true) "true" else "false")
            event.putBusinessInfo("frontPageId", UnpaidRepository.peekUnpaidInfo()?.frontPageId ?: "")
            event.putBusinessInfo("order_amount", UnpaidRepository.peekUnpaidInfo()?.totalAmount ?: "")
            event.putOrderInfo()
            // TyingTag is written only when orders exist. It is "true" if any order has a
            // non-empty product list.
            UnpaidRepository.peekUnpaidInfo()?.orders.let { list ->
                if (!list.isNullOrEmpty()) {
                    val isTyingTag = list.any { !it.products.isNullOrEmpty() }
                    event.putBusinessInfo("TyingTag", if (isTyingTag) "true" else "false")
                }
            }
            if (payTypeData != null) {
                if (!payTypeData.channelList.isNullOrEmpty()) {
                    // Each channel whose code matches either balance pay type writes user_balance,
                    // in list order.
                    payTypeData.channelList?.forEach {
                        if (it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode || it.channelCode == PayTypeEnum.BALANCE_PAY.channelCode) {
                            event.putBusinessInfo("user_balance", it.accountBalance ?: "")
                        }
                    }
                    // The !! cannot fail here because the list was checked as non-empty above. The
                    // default channel can still be null when nothing is checked.
                    event.putBusinessInfo("default_paychannel", resolveDefaultPayChannel(payTypeData.channelList!!))
                    event.putBusinessInfo("pay_scheme_id", payTypeData.payProjectGuid ?: "")
                    event.putBusinessInfo("payScheme", buildPaySchemeJson(showChannelList, foldPayChannelList, payTypeData.moreChannelTip, payTypeData.foldPromptTag))
                }
                // Unlike the sign event, DiscountTag here comes only from payTypeData, with no
                // fallback to a channel bean.
                if (!payTypeData.marketingActivityId.isNullOrEmpty()) {
                    event.putBusinessInfo("DiscountTag", payTypeData.marketingActivityId)
                }
                event.putBusinessInfo("discountText", payTypeData.foldPromptTag ?: "")
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * Reports an error code and message as a custom event. There is no try/catch here.
     */
    fun trackApmError(errorCode: String?, errorMsg: String?) {
        UbtCustomEvent("apmError_DefaulterCashier", "platform").apply {
            putInfo("errorMsg", errorMsg)
            putInfo("errorCode", errorCode)
            UbtTracker.getInstance().track(this)
        }
    }

    /** 更多费用明细曝光/点击 */
    fun trackMoreFeeDetail(isExpose: Boolean, unpaidOrder: UnpaidOrder) {
        // All order fields come from the passed order rather than the repository, and there is no
        // try/catch.
        val event = when {
            isExpose -> ExposeEvent("platform", "DefaulterCashier", "platform_DefaulterCashier_MoreFeeDetail", "platform_DefaulterCashier_MoreFeeDetail", 1)
            else -> ClickButtonEvent("platform", "DefaulterCashier", "platform_DefaulterCashier_MoreFeeDetail")
        }
        event.putBusinessInfo("businessType", unpaidOrder.businessType)
        event.putBusinessInfo("order_voucher_no", unpaidOrder.guid)
        event.putBusinessInfo("order_amount", unpaidOrder.amount)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Exposure or click of the tying banner for one order and product. Nullable fields fall back
     * to "", and isChoosecard is written as the capitalized "True" or "False".
     */
    fun trackTyingBanner(isExpose: Boolean, order: UnpaidOrder, isActicityTag: Boolean, product: CouponDetailBean) {
        try {
            val event = when {
                isExpose -> ExposeEvent("platform", "DefaulterCashier", "tyingBanner", "tyingBanner", 1)
                else -> ClickButtonEvent("platform", "DefaulterCashier", "tyingBanner")
            }
            event.putBusinessInfo("businessType", order.businessType ?: "")
            event.putBusinessInfo("TyingCardPrice", product.purchasePrice ?: "")
            event.putBusinessInfo("TyingCardName", product.name ?: "")
            event.putBusinessInfo("order_amount", order.amount ?: "")
            event.putBusinessInfo("isChoosecard", if (isActicityTag) "True" else "False")
            event.putBusinessInfo("order_voucher_no", order.guid)
            event.putBusinessInfo("tyingGoodId", product.productId ?: "")
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
        }
    }

    /** 支付按钮曝光/点击 */
    fun trackPayButton(
        isExpose: Boolean,
        isChecked: Boolean?,
        agreementPayText: String,
        channelInfo: ChannelInfo,
        payTypeData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        agreementPaySwitch: String?,
        signMode: String?
    ) {
        try {
            val event = when {
                isExpose -> ExposeEvent("platform", "DefaulterCashier", "DefaulterCashier_Pay", "DefaulterCashier_Pay", 1)
                else -> ClickButtonEvent("platform", "DefaulterCashier", "DefaulterCashier_Pay")
            }
            // break leaves only the inner loop, so the scan goes on through later orders. The
            // result is the first selected product of the last order that has one.
            var checkCouponDetailBean: CouponDetailBean? = null
            val unpaidInfo = UnpaidRepository.peekUnpaidInfo()
            val orders = unpaidInfo?.orders
            if (unpaidInfo != null && orders != null) {
                for (unpaidOrder in orders) {
                    val couponDetailBean = unpaidOrder.products ?: continue
                    for (product in couponDetailBean) {
                        if (product.isSelect) {
                            checkCouponDetailBean = product
                            break
                        }
                    }
                }
            }
            // "NEW" maps to 1 and "OLD" to 2. Any other value, or null, leaves agreementSignMode
            // out.
            val selectSignMode = when (signMode) {
                "NEW" -> 1
                "OLD" -> 2
                else -> null
            }
            if (checkCouponDetailBean != null) {
                event.putBusinessInfo("PaymentTyingTag", "True")
                event.putBusinessInfo("tyingGoodId", checkCouponDetailBean.productId)
            }
            // PaymentTyingTag is always written: "True" along with TyingCardPrice when a product
            // is selected, otherwise "False" with no price.
            event.putBusinessInfo(
                if (checkCouponDetailBean != null) "TyingCardPrice" else "PaymentTyingTag",
                if (checkCouponDetailBean != null) checkCouponDetailBean.purchasePrice else "False"
            )
            event.putBusinessInfo("channelCode", channelInfo.channelCode)
            event.putBusinessInfo("choosePayChannel", channelInfo.selectChannel?.payChannel ?: "")
            event.putBusinessInfo("wxScoreSupportAgreement", (channelInfo.selectChannel?.supportWxpayScore ?: false).toString())
            event.putBusinessInfo("supportAgreement", (channelInfo.selectChannel?.supportAgreement ?: false).toString())
            event.putBusinessInfo("AgreementPaySwitch", agreementPaySwitch ?: "NONE")
            if (selectSignMode != null) {
                event.putBusinessInfo("agreementSignMode", selectSignMode)
            }
            // isChecked is three-state: false gives "0", true gives "1", and null leaves
            // payButtonType out.
            val payButtonType = when (isChecked) {
                false -> "0"
                true -> "1"
                else -> null
            }
            if (payButtonType != null) {
                event.putBusinessInfo("payButtonType", payButtonType)
            }
            event.putBusinessInfo("agreementButtonText", agreementPayText)
            event.putBusinessInfo("order_amount", UnpaidRepository.peekUnpaidInfo()?.totalAmount ?: "")
            event.putBusinessInfo("order_amount", UnpaidRepository.peekUnpaidInfo()?.totalAmount ?: "")
            event.putOrderInfo()
            // Discount, sign, default-agreement and scheme fields are added only when payTypeData
            // is non-null.
            payTypeData?.let {
                if (!it.marketingActivityId.isNullOrEmpty()) {
                    event.putBusinessInfo("DiscountTag", it.marketingActivityId)
                }
                event.putBusinessInfo("signStatus", it.signState.toString())
                event.putBusinessInfo("defaultOpenAgreement", it.defaultOpenAgreement.toString())
                event.putBusinessInfo("pay_scheme_id", it.payProjectGuid ?: "")
                event.putBusinessInfo("payScheme", buildPaySchemeJson(showChannelList, foldPayChannelList, it.moreChannelTip, it.foldPromptTag))
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
        }
    }

    /** 余额免密签约结果 */
    fun trackBalanceSignResult(payBalanceSwitch: Boolean, userBalance: String?) {
        // Custom event for the result of the balance password-free signing. Exceptions are
        // printed, not rethrown.
        try {
            UbtCustomEvent("openResult_stlbalance_signresult", "platform").apply {
                // openStatus is sent as the number 1 or 0, not as a string.
                putInfo("openStatus", if (payBalanceSwitch) 1 else 0)
                putOrderInfo()
                putInfo("order_amount", UnpaidRepository.peekUnpaidInfo()?.totalAmount ?: "")
                putInfo("user_balance", userBalance ?: "")
                UbtTracker.getInstance().track(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
