package com.cytavel.allpay.agentpay.payali

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * 支付宝 App 支付：以凭证串调起支付宝，结果以服务端订单状态为准
 */
class AliPayHandler(activity: Activity) : BaseAgentPay(activity) {

    override fun startPay(bundle: Bundle?) {
        preOrderInfo = bundle?.getSerializable("preOrderInfo") as? ComponentData
        val orderInfo = preOrderInfo?.credential?.params
        if (orderInfo.isNullOrEmpty()) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        val mainHandler = Handler(Looper.getMainLooper())
        // payV2 blocks until the Alipay flow ends.
        Thread {
            val result = PayTask(mActivity).payV2(orderInfo, true)
            mainHandler.post { onPayResult(result?.get("resultStatus")) }
        }.start()
    }

    private fun onPayResult(resultStatus: String?) {
        resultListener?.onResult(resultStatus ?: "")
        when (resultStatus) {
            // 9000 成功，8000/6004 处理中：均查询订单确认
            "9000", "8000", "6004" -> if (isQueryEnabled) {
                queryComposePayResult(null, channel, channel)
            } else {
                queryNormalPayResult(null, channel, channel)
            }
            "6001" -> callbackFailed(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
            else -> callbackFailed(PayErrorTypes.PAY_FAILED.errorCode, PayErrorTypes.PAY_FAILED.errorMsg)
        }
    }
}
