package com.cytavel.allpay.agentpay.payaliminiprogram

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.utils.JsonUtils2

/**
 * 支付宝小程序间联支付：带着下单请求打开小程序，回到页面后查询第一笔订单
 */
class AliMiniProgramPayHandler(activity: Activity) : BaseAgentPay(activity) {

    private var request: CCbPayConfigRequest? = null

    override fun startPay(bundle: Bundle?) {
        val preOrderInfo = bundle?.getString("preOrderInfo")
        request = JsonUtils2.fromJson(preOrderInfo, CCbPayConfigRequest::class.java)
        val appId = payType?.indirectAppId
        if (request == null || appId.isNullOrEmpty()) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        val query = "preOrderInfo=" + Uri.encode(preOrderInfo)
        val url = "alipays://platformapi/startapp?appId=" + appId +
                "&page=" + Uri.encode(payType?.path ?: "") + "&query=" + Uri.encode(query)
        try {
            mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            callbackFailed(PayErrorTypes.APP_NOT_INSTALLED.errorCode, PayErrorTypes.APP_NOT_INSTALLED.errorMsg)
            return
        }
        registerLifecycle()
    }

    override fun onResume() {
        super.onResume()
        queryNormalPayResult(request?.orders?.firstOrNull(), request?.channel, request?.channel)
    }
}
