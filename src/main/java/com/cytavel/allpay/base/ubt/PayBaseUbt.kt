/*
 * Sends two custom tracking events through the UbtTracker singleton: one records a payment
 * function call, and the other records the duration and outcome of payment result polling.
 * Optional fields are added only when non-empty.
 */
package com.cytavel.allpay.base.ubt

import android.text.TextUtils
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import kotlin.jvm.JvmStatic

/**
 * 支付基础ubt
 */
object PayBaseUbt {
    /**
     * 支付函数调用埋点
     *
     * @param techStack        提供给uba统计数据的一个fe提供的每个功能的key，必填
     * @param businessType     提供给fe的业务标识（业务线业务形态）
     * @param businessScene    提供给fe的业务标识（收单场景）
     * @param extra            额外参数，选填
     */
    @JvmStatic
    fun trackPayFunc(
        techStack: String,
        businessType: String?,
        businessScene: String?,
        funcName: String,
        extra: Map<String, Any>?
    ) {
        // Any failure while building or sending the event is printed and not rethrown to the
        // caller.
        try {
            val event = UbtCustomEvent("triggerExpose_hybirdPayFunc", "platform")
            event.put("techStack", techStack)
            // A null or empty business type or scene leaves its key out of the event. The scene is
            // sent under the key business_operate_code.
            if (!TextUtils.isEmpty(businessType)) {
                event.put("businessType", businessType)
            }
            if (!TextUtils.isEmpty(businessScene)) {
                event.put("business_operate_code", businessScene)
            }
            event.put("funcName", funcName)
            // The extra map is serialized into a single JSON string value, not spread into
            // separate keys.
            extra?.let { event.put("extra", JsonUtils2.toJson(it)) }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 交易结果轮询接口耗时
     *
     * @param action           成功、其它
     * @param channelCode      当前的支付渠道 route#route
     * @param composeChannelCode   合单支付的支付渠道 route#route
     * @param requestCount     轮询次数
     * @param callResult       成功、超时
     * @param requestTime      耗时时长
     */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        composeChannelCode: String?,
        requestCount: Int,
        callResult: String,
        requestTime: String
    ) {
        // Unlike trackPayFunc, there is no try/catch here, so exceptions from building or tracking
        // the event propagate to the caller.
        val event = UbtCustomEvent("PaymentResultinquire", "platform")
        event.put("callduration", requestTime)
        event.put("callresult", callResult)
        event.put("Pollingtimes", requestCount)
        event.put("channel_code", channelCode)
        event.put("action", action)
        // A non-empty compose channel code marks a combined payment: the event gets that code plus
        // isComposePay=1. Otherwise neither key is sent.
        if (!composeChannelCode.isNullOrEmpty()) {
            event.put("composeBalanceChannel", composeChannelCode)
            event.put("isComposePay", 1)
        }
        UbtTracker.getInstance().track(event)
    }
}
