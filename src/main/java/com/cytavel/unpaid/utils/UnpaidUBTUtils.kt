/*
 * Builds analytics events for the unpaid-order cashier and sends them to UbtTracker. Each public
 * function picks an expose, click, page-view or point event and fills it with fields taken from
 * its arguments and from UnpaidRepo.cachedUnpaidInfo, which is read at call time. Shared helpers
 * add order identity fields: putOrderInfo writes business info and setOrderInfo writes point-event
 * params. Another helper turns the visible channel layout into a JSON payScheme string. Six of the
 * nine public functions catch exceptions so a failed event is not thrown to the caller;
 * trackMoreFeeDetail, trackApmError and trackMorePayChannel do not.
 */
package com.cytavel.unpaid.utils

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.repo.UnpaidRepo

/**
 * Holds no state of its own; every value comes from the arguments or from the repo's cached unpaid
 * info.
 */
object UnpaidUBTUtils {

    /**
     * Expose and click use the same component id. The order fields come from the passed order
     * rather than the cache, and an exception here reaches the caller.
     */
    fun trackMoreFeeDetail(
        isExpose: Boolean,
        unpaidOrder: UnpaidOrder
    ) {
        val event = if (isExpose) {
            ExposeEvent("platform", "DefaulterCashier", "platform_DefaulterCashier_MoreFeeDetail", "platform_DefaulterCashier_MoreFeeDetail", 1)
        } else {
            ClickButtonEvent("platform", "DefaulterCashier", "platform_DefaulterCashier_MoreFeeDetail")
        }
        event.apply {
            putBusinessInfo("businessType", unpaidOrder.businessType)
            putBusinessInfo("order_voucher_no",unpaidOrder.guid)
            putBusinessInfo("order_amount", unpaidOrder.amount)
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * Reports the defaulter cashier pay button; the event mixes tying-product, channel, agreement
     * and order fields.
     */
    fun trackDefaulterPay(
        isExpose: Boolean,
        defaultCheck: Boolean?,
        agreementPayText: String,
        channelInfo: ChannelInfo,
        payTypeData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        supportSelectCoupon: String?,
        newUserInfo: String?
    ) {
        try {
            val event = if (isExpose) {
                ExposeEvent("platform", "DefaulterCashier", "DefaulterCashier_Pay", "DefaulterCashier_Pay", 1)
            } else {
                ClickButtonEvent("platform", "DefaulterCashier", "DefaulterCashier_Pay")
            }
            // 取最后一个含已选商品的订单中的已选商品
            val showCoupon = UnpaidRepo.cachedUnpaidInfo?.orders
                ?.mapNotNull { order -> order.products?.find { it.isSelect } }
                ?.lastOrNull()
            // Maps newUserInfo to a sign-mode code: "NEW" gives 1 and "OLD" gives 2. Any other
            // value, or null, gives null, and agreementSignMode is then left out.
            val isNewUser = newUserInfo?.let {
                when (it) {
                    "NEW" -> 1
                    "OLD" -> 2
                    else -> null
                }
            }
            event.apply {
                // PaymentTyingTag is "True" when some cached order has a selected product. The
                // product id and purchase price then come from the last such order.
                if (showCoupon != null) {
                    putBusinessInfo("PaymentTyingTag", "True")
                    putBusinessInfo("tyingGoodId", showCoupon.productId)
                    putBusinessInfo("TyingCardPrice", showCoupon.purchasePrice)
                } else {
                    putBusinessInfo("PaymentTyingTag", "False")
                }
                putBusinessInfo("channelCode", channelInfo.channelCode)
                putBusinessInfo("choosePayChannel", channelInfo.selectChannel?.payChannel ?: "")
                // With no selected channel, both agreement flags are still sent, as the string
                // "false".
                putBusinessInfo("wxScoreSupportAgreement", (channelInfo.selectChannel?.supportWxpayScore ?: false).toString())
                putBusinessInfo("supportAgreement", (channelInfo.selectChannel?.supportAgreement ?: false).toString())
                // The supportSelectCoupon argument is sent under AgreementPaySwitch, with "NONE"
                // when it is null.
                putBusinessInfo("AgreementPaySwitch", supportSelectCoupon ?: "NONE")
                isNewUser?.let { putBusinessInfo("agreementSignMode", it) }
                // payButtonType is "0" for false and "1" for true; a null defaultCheck adds no
                // field.
                when (defaultCheck) {
                    false -> "0"
                    true -> "1"
                    else -> null
                }?.let { putBusinessInfo("payButtonType", it) }
                putBusinessInfo("agreementButtonText", agreementPayText)
                putBusinessInfo("order_amount", UnpaidRepo.cachedUnpaidInfo?.totalAmount ?: "")
                putBusinessInfo("order_amount", UnpaidRepo.cachedUnpaidInfo?.totalAmount ?: "")
                // Adds businessType, operate code and voucher numbers from the cached orders after
                // the explicit fields.
                putOrderInfo(event)
                // Pay-plan fields are added only when payTypeData is present; DiscountTag is
                // skipped when the activity id is null or empty.
                payTypeData?.let {payTypeData->
                    if (!payTypeData.marketingActivityId.isNullOrEmpty()) {
                        putBusinessInfo("DiscountTag", payTypeData.marketingActivityId)
                    }
                    putBusinessInfo("signStatus", payTypeData.signState.toString())
                    putBusinessInfo("defaultOpenAgreement", payTypeData.defaultOpenAgreement.toString())
                    putBusinessInfo("pay_scheme_id", payTypeData.payProjectGuid ?: "")
                    putBusinessInfo("payScheme", buildPayScheme(showChannelList, foldPayChannelList, payTypeData.moreChannelTip, payTypeData.foldPromptTag))
                }
            }
            UbtTracker.getInstance().track(event)
        }catch (e: Exception){
            // 埋点失败时忽略
        }
    }

    /**
     * Reports the sign result as a point event, so order fields go in through setOrderInfo as
     * params. A failure prints its stack trace.
     */
    fun trackSignResult(
        isSuccess: Boolean,
        supportAgreement: String?
    ) {
        try {
            val event = BasePointUbtEvent(
                "openResult_stlbalance_signresult",
                "platform"
            )
            event.apply {
                // openStatus is 1 on success and 0 otherwise.
                putParam("openStatus", if (isSuccess) 1 else 0)
                setOrderInfo(this)
                putParam("order_amount", UnpaidRepo.cachedUnpaidInfo?.totalAmount ?: "")
                // The supportAgreement argument is written under user_balance, as "" when it is
                // null.
                putParam("user_balance", supportAgreement?:"")
            }
            UbtTracker.getInstance().track(event)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reports the tying banner. The order fields come from the passed order and coupon, and
     * nullable strings are sent as "".
     */
    fun trackTyingBanner(
        isExpose: Boolean,
        unpaidOrder: UnpaidOrder,
        defaultCheck: Boolean,
        selectedCoupon: CouponDetailBean
    ) {
        try {
            val event = if (isExpose) {
                ExposeEvent("platform", "DefaulterCashier", "tyingBanner", "tyingBanner", 1)
            } else {
                ClickButtonEvent("platform", "DefaulterCashier", "tyingBanner")
            }
            event.putBusinessInfo("businessType", unpaidOrder.businessType.orEmpty())
            event.putBusinessInfo("TyingCardPrice", selectedCoupon.purchasePrice.orEmpty())
            event.putBusinessInfo("TyingCardName", selectedCoupon.name ?:"")
            event.putBusinessInfo("order_amount", unpaidOrder.amount.orEmpty())
            // isChoosecard uses the capitalised strings "True" and "False", like PaymentTyingTag.
            event.putBusinessInfo("isChoosecard", if (defaultCheck) "True" else "False")
            event.putBusinessInfo("order_voucher_no", unpaidOrder.guid)
            event.putBusinessInfo("tyingGoodId", selectedCoupon.productId.orEmpty())
            UbtTracker.getInstance().track(event)
        }catch (e: Exception){
            // 埋点失败时忽略
        }
    }

    /**
     * Sends errorCode and errorMsg as they are, null included, with no exception handling around
     * the call.
     */
    fun trackApmError(errorCode: String?, errorMsg: String?) {
        val event = BasePointUbtEvent(
            "apmError_DefaulterCashier",
            "platform"
        )
        event.putParam("errorMsg", errorMsg)
        event.putParam("errorCode", errorCode)
        UbtTracker.getInstance().track(event)
    }

    /**
     * isStart chooses a page-view event for entering the page or a page-view-out event for leaving
     * it; both carry the same fields.
     */
    fun trackDefaulterPageView(
        payTypeData: PayTypeData?,
        supportSelectCoupon: String?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        isStart: Boolean
    ) {
        try {
            val event = if (isStart) {
                PageViewEvent("platform", "DefaulterCashier")
            } else {
                PageViewOutEvent("platform", "DefaulterCashier")
            }.apply {
                putBusinessInfo("AgreementPaySwitch", supportSelectCoupon ?: "NONE")
                // signStatus is "true" only when signState is true; a null payTypeData or a false
                // state gives "false".
                putBusinessInfo("signStatus", if (payTypeData?.signState == true) "true" else "false")
                putBusinessInfo("frontPageId", UnpaidRepo.cachedUnpaidInfo?.frontPageId?:"")
                putBusinessInfo("order_amount", UnpaidRepo.cachedUnpaidInfo?.totalAmount?:"")
                putOrderInfo(this)
                // TyingTag is sent only when the cached order list is non-empty. It is "true" if
                // any order has at least one product, selected or not: orders [A with none, B with
                // 2] give "true".
                UnpaidRepo.cachedUnpaidInfo?.orders?.takeIf { it.isNotEmpty() }?.let { order->
                    val hasTying=  order.any { !it.products.isNullOrEmpty() }
                    putBusinessInfo("TyingTag", if (hasTying) "true" else "false")
                }
                payTypeData?.let { payTypeData ->
                    payTypeData.channelList?.takeIf { it.isNotEmpty() }?.let { payTypeList->
                        payTypeList.forEach { payType->
                            if ((payType.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode || payType.channelCode == PayTypeEnum.BALANCE_PAY.channelCode)) {
                                // user_balance is written once for each balance-type channel in
                                // the list, in list order.
                                putBusinessInfo("user_balance", payType.accountBalance ?: "")
                            }
                        }
                        // default_paychannel can be null when no channel or sub-channel is
                        // checked.
                        putBusinessInfo(
                            "default_paychannel",
                            resolveCheckedPayChannel(payTypeList)
                        )
                        putBusinessInfo("pay_scheme_id", payTypeData.payProjectGuid ?: "")
                        putBusinessInfo("payScheme", buildPayScheme(showChannelList, foldPayChannelList, payTypeData.moreChannelTip, payTypeData.foldPromptTag))
                    }
                    // DiscountTag and discountText are written even when the channel list is null
                    // or empty, as long as payTypeData exists.
                    payTypeData.marketingActivityId?.takeIf { it.isNotEmpty() }?.let { putBusinessInfo("DiscountTag", it) }
                    putBusinessInfo("discountText", payTypeData.foldPromptTag ?: "")
                }
            }
            UbtTracker.getInstance().track(event)
        }catch (e: java.lang.Exception){
            // 埋点失败时忽略
        }
    }

    /**
     * Point event for the pay-message trigger. The channel fields are null when no pay type is
     * chosen.
     */
    fun trackPayMsgTrigger(choosePayType: PayTypeBean?) {
        try {
            val event = BasePointUbtEvent(
                "triggerExpose_getPayMsg",
                "platform"
            )
            setOrderInfo(event)
            event.apply {
                putParam("choosePayChannel", choosePayType?.payChannel)
                putParam("channelCode", choosePayType?.channelCode)
            }
            UbtTracker.getInstance().track(event)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Callable from Java as a static method. It reports under the StandardCashier page rather than
     * DefaulterCashier.
     */
    @JvmStatic
    fun trackMybankSign(
        isExpose: Boolean,
        choosePayType: PayTypeBean?,
        payTypeData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        balance: String?,
        signButtonText: String?
    ) {
        try {
            val event = if (isExpose) {
                ExposeEvent("platform", "StandardCashier", "StandardCashier_MYbank_Sign", "StandardCashier_MYbank_Sign", 1)
            } else {
                ClickButtonEvent("platform", "StandardCashier", "StandardCashier_MYbank_Sign")
            }
            // The button text is sent only on clicks, not on exposure.
            if (!isExpose) {
                event.putBusinessInfo("text", signButtonText ?: "")
            }
            event.putBusinessInfo("order_amount", UnpaidRepo.cachedUnpaidInfo?.totalAmount ?: "")
            event.putBusinessInfo("user_balance", balance ?:"")
            putOrderInfo(event)
            payTypeData?.let {
                event.putBusinessInfo("payScheme", buildPayScheme(showChannelList, foldPayChannelList, it.moreChannelTip, it.foldPromptTag))
            }
            // The chosen channel's activity id wins over payTypeData's; DiscountTag is left out
            // when both are null or empty.
            resolveMarketingActivityId(choosePayType, payTypeData)?.takeIf { it.isNotEmpty() }?.let {
                event.putBusinessInfo("DiscountTag", it)
            }
            UbtTracker.getInstance().track(event)
        }catch (e: java.lang.Exception){
            // 埋点失败时忽略
        }
    }

    /**
     * Callable from Java as a static method. There is no exception handling here, and
     * pay_scheme_id is passed without the "" fallback that other functions use.
     */
    @JvmStatic
    fun trackMorePayChannel(isExpose: Boolean, payTypeData: PayTypeData?, showChannelList: List<PayTypeBean>, foldPayChannelList: List<PayTypeBean>) {
        val event = if (isExpose) {
            ExposeEvent("platform", "DefaulterCashier", "platform_DefaulterCashier_MorePaychannel", "platform_DefaulterCashier_MorePaychannel", 1)
        } else {
            ClickButtonEvent("platform", "DefaulterCashier", "platform_DefaulterCashier_MorePaychannel")
        }
        payTypeData?.let {
            event.putBusinessInfo("payScheme", buildPayScheme(showChannelList, foldPayChannelList, it.moreChannelTip, it.foldPromptTag))
            event.putBusinessInfo("pay_scheme_id", it.payProjectGuid)
            event.putBusinessInfo("discountText", it.foldPromptTag ?: "")
        }
        event.putBusinessInfo("order_amount", UnpaidRepo.cachedUnpaidInfo?.totalAmount ?: "")
        putOrderInfo(event)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 构建支付方案业务字段。
     */
    private fun buildPayScheme(
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        moreChannelText: String?,
        fewChannelText: String?
    ): String {
        // If any shown channel also appears in the folded list, no "more" entry is appended.
        val shouldUseMoreTitle = showChannelList.any { showChannel ->
            foldPayChannelList.any { foldChannel -> foldChannel.channelCode == showChannel.channelCode }
        }
        val payScheme = mutableListOf<Map<String, String>>()
        // Each shown channel becomes a map holding only its non-empty channelCode and promptTag,
        // so a channel with neither becomes {}.
        showChannelList.forEach { payScheme.add(mutableMapOf<String, String>().apply {
            if (!it.channelCode.isNullOrEmpty()) put("channelCode", it.channelCode!!)
            if (!it.promptTag.isNullOrEmpty()) put("promptTag", it.promptTag!!)
        }) }
        // Example: shown [A, B], folded [C], moreChannelText null and fewChannelText "x" give
        // three entries. The last is the default label with promptTag "x". An empty folded list
        // never adds the entry.
        if (!shouldUseMoreTitle && foldPayChannelList.isNotEmpty()) {
            payScheme.add(mutableMapOf<String, String>().apply {
                put("channelCode", moreChannelText ?: "更多支付方式")
                put("promptTag", fewChannelText ?: "")
            })
        }
        // The result is a JSON array string; an empty shown list with no folded channels gives
        // "[]".
        return JsonUtils.toJson(payScheme)
    }

    /**
     * Point-event version of putOrderInfo; it follows the same rules but writes with putParam.
     */
    private fun setOrderInfo(event: BasePointUbtEvent){
        val orders = UnpaidRepo.cachedUnpaidInfo?.orders
        // Only a single cached order supplies its own businessType and scene. No cache, no orders,
        // or several orders fall back to operate code "501" and businessType "9".
        if (orders?.size == 1) {
            event.putParam("businessType", orders[0].businessType)
            event.putParam("business_operate_code", orders[0].scene)
        } else {
            event.putParam("business_operate_code", "501")
            event.putParam("businessType", "9")
        }
        // The voucher and trade numbers both use the first order's guid, so with several orders
        // only the first is reported.
        if (!orders.isNullOrEmpty()) {
            event.putParam("order_voucher_no", orders[0].guid)
            event.putParam("business_trade_no", orders[0].guid)
        }
    }

    /**
     * Writes the same fields as setOrderInfo, but as business info on any BaseUbtEvent.
     */
    private fun putOrderInfo(event: BaseUbtEvent){
        val orders = UnpaidRepo.cachedUnpaidInfo?.orders
        if (orders?.size == 1) {
            event.putBusinessInfo("businessType", orders[0].businessType)
            event.putBusinessInfo("business_operate_code", orders[0].scene)
        } else {
            event.putBusinessInfo("business_operate_code", "501")
            event.putBusinessInfo("businessType", "9")
        }
        if (!orders.isNullOrEmpty()) {
            event.putBusinessInfo("order_voucher_no", orders[0].guid)
            event.putBusinessInfo("business_trade_no", orders[0].guid)
        }
    }

    /**
     * 解析营销活动标识。
     */
    private fun resolveMarketingActivityId(
        channelInfo: PayTypeBean?,
        payTypeData: PayTypeData?
    ): String? {
        // Returns the channel's activity id when it is non-empty. Otherwise it returns
        // payTypeData's, which may itself be null or empty.
        return if (!channelInfo?.marketingActivityId.isNullOrEmpty()) {
            channelInfo?.marketingActivityId
        } else {
            payTypeData?.marketingActivityId
        }
    }

    /**
     * 解析当前选中的支付渠道。
     */
    private fun resolveCheckedPayChannel(payTypeList: List<PayTypeBean>) =
        payTypeList.find { payType ->
                payType.isCheck || payType.subChannelList?.any { it.isCheck } == true
            }
            ?.let { checkedPayType ->
                if (checkedPayType.subChannelList.isNullOrEmpty()) {
                    // A checked channel without sub-channels reports its own payChannel.
                    checkedPayType
                } else {
                    // With sub-channels, the checked sub-channel's payChannel is reported. A
                    // parent that is checked while none of its sub-channels are yields null here.
                    checkedPayType.subChannelList?.find { it.isCheck }
                }
            }
            ?.payChannel
}
