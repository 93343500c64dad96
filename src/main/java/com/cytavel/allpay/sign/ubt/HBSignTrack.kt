package com.cytavel.allpay.sign.ubt

import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * 签约、冻结、先用后付的调用与结果埋点
 */
object HBSignTrack {

    /**
     * 结果：resultCode 1 成功，0 失败，2 超时，3 用户取消
     */
    class SignResultTrackBean {
        var resultCode: Int = 0
        var failMsg: String? = null
        var queryDuration: Float = 0f
        var queryTimes: Int = 0
    }

    @JvmStatic
    fun pfpCall(bean: SignContractBean?) {
        track("allpay_pfp_sign_call", bean?.businessType, bean?.actionOrigin, bean?.signChannel, null)
    }

    @JvmStatic
    fun pfpResult(bean: SignContractBean?, result: SignResultTrackBean) {
        track("allpay_pfp_sign_result", bean?.businessType, bean?.actionOrigin, bean?.signChannel, result)
    }

    @JvmStatic
    fun authFreezeCall(model: FreezeModel?) {
        track("allpay_auth_freeze_call", null, model?.freezeModel, model?.channelCode, null)
    }

    @JvmStatic
    fun authFreezeResult(model: FreezeModel?, result: SignResultTrackBean) {
        track("allpay_auth_freeze_result", null, model?.freezeModel, model?.channelCode, result)
    }

    @JvmStatic
    fun payAfterUseCall(order: CreateOrderOfZhiMaPayAfterUseBean?) {
        track("allpay_pay_after_use_call", order?.businessType, order?.actionOrigin, "107", null)
    }

    @JvmStatic
    fun payAfterUseResult(order: CreateOrderOfZhiMaPayAfterUseBean?, result: SignResultTrackBean) {
        track("allpay_pay_after_use_result", order?.businessType, order?.actionOrigin, "107", result)
    }

    /**
     * 结果轮询耗时
     */
    @JvmStatic
    fun trackResultInquireTime(action: String, channelCode: String, requestCount: Int, callResult: String, requestTime: String) {
        val event = UbtCustomEvent("PaymentResultinquire", "platform")
        event.put("callduration", requestTime)
        event.put("callresult", callResult)
        event.put("Pollingtimes", requestCount)
        event.put("channel_code", channelCode)
        event.put("action", action)
        UbtTracker.getInstance().track(event)
    }

    private fun track(eventId: String, businessType: String?, actionOrigin: String?, channel: String?, result: SignResultTrackBean?) {
        val event = UbtCustomEvent(eventId, "platform")
        event.put("businessType", businessType ?: "")
        event.put("actionOrigin", actionOrigin ?: "")
        event.put("channel", channel ?: "")
        if (result != null) {
            event.put("resultCode", result.resultCode)
            event.put("failMsg", result.failMsg ?: "")
            event.put("queryDuration", result.queryDuration)
            event.put("queryTimes", result.queryTimes)
        }
        UbtTracker.getInstance().track(event)
    }
}
