package com.cytavel.allpay.paycomponent.ubt

import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * 标准收银台埋点
 */
internal object StandardCashierTrack {

    fun trackRequestGetPayChannelFail(request: StandardCashierRequest, code: Int, msg: String?) {
        send("platform_cashier_channel_fail", request) {
            put("code", code)
            put("msg", msg ?: "")
        }
    }

    fun trackShowDialogEvent(
        isExpose: Boolean,
        request: StandardCashierRequest,
        curChannelBean: PayTypeBean?,
        payTypeData: PayTypeData?,
        visibleChannelList: List<PayTypeBean>,
        foldedChannelList: List<PayTypeBean>,
        cashierView: StandardCashierView?,
        selectedChannel: PayTypeBean?
    ) {
        send(if (isExpose) "platform_cashier_expose" else "platform_cashier_close", request) {
            putChannels(this, curChannelBean, payTypeData, visibleChannelList, foldedChannelList, selectedChannel)
            put("signStyle", cashierView?.getSignStyle() ?: "")
        }
    }

    fun trackSignPayExposeOrClick(
        isExpose: Boolean,
        isPayBtnClick: Boolean?,
        request: StandardCashierRequest,
        channelBean: PayTypeBean?,
        payTypeData: PayTypeData?,
        visibleChannelList: List<PayTypeBean>,
        foldedChannelList: List<PayTypeBean>,
        cashierView: StandardCashierView?,
        selectedChannel: PayTypeBean?
    ) {
        val eventId = when {
            isExpose -> "platform_cashier_pay_expose"
            isPayBtnClick == true -> "platform_cashier_pay_click"
            else -> "platform_cashier_sign_click"
        }
        send(eventId, request) {
            putChannels(this, channelBean, payTypeData, visibleChannelList, foldedChannelList, selectedChannel)
            put("signStyle", cashierView?.getSignStyle() ?: "")
            put("signText", cashierView?.getSignTextString() ?: "")
            put("switchStatus", cashierView?.getSwitchStatus() ?: "")
            put("payText", cashierView?.getPayTextString() ?: "")
        }
    }

    fun trackMoreViewExposeOrClick(
        isExpose: Boolean,
        request: StandardCashierRequest,
        payTypeData: PayTypeData?,
        visibleChannelList: List<PayTypeBean>,
        foldedChannelList: List<PayTypeBean>
    ) {
        send(if (isExpose) "platform_cashier_more_expose" else "platform_cashier_more_click", request) {
            putChannels(this, null, payTypeData, visibleChannelList, foldedChannelList, null)
        }
    }

    fun trackBalanceSignExposeOrClick(
        isExpose: Boolean,
        request: StandardCashierRequest,
        payChannel: PayTypeBean?,
        payTypeData: PayTypeData?,
        visibleChannelList: List<PayTypeBean>,
        foldedChannelList: List<PayTypeBean>,
        btnText: String?
    ) {
        send(if (isExpose) "platform_cashier_balance_sign_expose" else "platform_cashier_balance_sign_click", request) {
            putChannels(this, payChannel, payTypeData, visibleChannelList, foldedChannelList, null)
            put("btnText", btnText ?: "")
        }
    }

    fun trackBalanceSignResult(isSuccess: Boolean, accountBalance: String?, request: StandardCashierRequest) {
        send("platform_cashier_balance_sign_result", request) {
            put("result", if (isSuccess) "True" else "False")
            put("accountBalance", accountBalance ?: "")
        }
    }

    fun trackGetPayMsg(request: StandardCashierRequest, payOrderNo: String, payBean: PayTypeBean?) {
        send("platform_cashier_get_pay_msg", request) {
            put("channel_code", payOrderNo)
            put("payChannel", payBean?.payChannel ?: "")
        }
    }

    /** 支付能力调用埋点：from 调用方（如 H5），func 所调能力 */
    @JvmStatic
    fun trackPayFunc(from: String, businessType: String?, businessScene: String?, func: String, extra: String?) {
        val event = UbtCustomEvent("platform_cashier_pay_func", "platform")
        event.put("from", from)
        event.put("businessType", businessType ?: "")
        event.put("business_operate_code", businessScene ?: "")
        event.put("func", func)
        event.put("extra", extra ?: "")
        UbtTracker.getInstance().track(event)
    }

    private fun putChannels(
        event: UbtCustomEvent,
        channel: PayTypeBean?,
        payTypeData: PayTypeData?,
        visible: List<PayTypeBean>,
        folded: List<PayTypeBean>,
        selectedChannel: PayTypeBean?
    ) {
        event.put("channel_code", channel?.channelCode ?: "")
        event.put("channelList", visible.joinToString(",") { it.channelCode ?: "" })
        event.put("foldChannelList", folded.joinToString(",") { it.channelCode ?: "" })
        event.put("composeChannel", selectedChannel?.channelCode ?: "")
        event.put("payProjectGuid", payTypeData?.payProjectGuid ?: "")
    }

    private fun send(eventId: String, request: StandardCashierRequest, fill: UbtCustomEvent.() -> Unit) {
        val event = UbtCustomEvent(eventId, "platform")
        event.put("businessType", request.businessType ?: "")
        event.put("business_operate_code", request.businessScene ?: "")
        event.put("amount", request.payMoney)
        event.fill()
        UbtTracker.getInstance().track(event)
    }
}
