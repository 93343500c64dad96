package com.cytavel.allpay.agentpay.paywx

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * 微信 App 支付：凭证为微信支付参数 JSON，回到页面后查询订单
 */
class WxPayHandler(activity: Activity) : BaseAgentPay(activity) {

    override fun startPay(bundle: Bundle?) {
        preOrderInfo = bundle?.getSerializable("preOrderInfo") as? ComponentData
        val req = try {
            val json = JSONObject(preOrderInfo?.credential?.params ?: "")
            PayReq().apply {
                appId = json.optString("appid")
                partnerId = json.optString("partnerid")
                prepayId = json.optString("prepayid")
                packageValue = json.optString("package")
                nonceStr = json.optString("noncestr")
                timeStamp = json.optString("timestamp")
                sign = json.optString("sign")
            }
        } catch (e: Exception) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        val api = WXAPIFactory.createWXAPI(mActivity, req.appId)
        if (!api.isWXAppInstalled) {
            callbackFailed(PayErrorTypes.APP_NOT_INSTALLED.errorCode, PayErrorTypes.APP_NOT_INSTALLED.errorMsg)
            return
        }
        api.registerApp(req.appId)
        registerLifecycle()
        if (!api.sendReq(req)) {
            callbackFailed(PayErrorTypes.PAY_FAILED.errorCode, PayErrorTypes.PAY_FAILED.errorMsg)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isQueryEnabled) {
            queryComposePayResult(null, channel, channel)
        } else {
            queryNormalPayResult(null, channel, channel)
        }
    }
}
