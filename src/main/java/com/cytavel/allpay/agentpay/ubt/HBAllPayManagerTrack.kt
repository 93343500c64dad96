package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * 确认支付与渠道结果埋点
 */
object HBAllPayManagerTrack {

    @JvmStatic
    fun traceConfirmPayFail(code: String, msg: String?, data: AggregateData?) {
        val event = UbtCustomEvent("allpay_confirm_pay_fail", "platform")
        event.put("code", code)
        event.put("msg", msg ?: "")
        putOrder(event, data)
        UbtTracker.getInstance().track(event)
    }

    @JvmStatic
    fun traceChannelResult(resultCode: String, data: AggregateData?) {
        val event = UbtCustomEvent("allpay_channel_result", "platform")
        event.put("resultCode", resultCode)
        putOrder(event, data)
        UbtTracker.getInstance().track(event)
    }

    private fun putOrder(event: UbtCustomEvent, data: AggregateData?) {
        event.put("businessType", data?.businessType ?: "")
        event.put("channel", data?.channel ?: "")
        event.put("actionOrigin", data?.actionOrigin ?: "")
    }
}
