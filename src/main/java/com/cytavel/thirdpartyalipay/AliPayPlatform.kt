package com.cytavel.thirdpartyalipay

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.paycommon.PayPlatform
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.base.BasePayPlatform

/**
 * 支付宝 App 支付平台：以 payParams 中的订单串调起支付宝（Alipay SDK 的 PayTask），
 * 结果码 9000 为成功，其余按失败返回，错误码即支付宝的 resultStatus（如 6001 用户取消）。
 * Glue to the Alipay SDK as served (com.alipay.sdk:alipaysdk-android); whether an order is paid
 * is decided by Alipay alone, nothing here answers paid by itself.
 */
@ThirdPartyPayService(name = PayPlatform.ALI_PAY)
class AliPayPlatform(context: Context) : BasePayPlatform<String>(context) {

    override fun startPay(context: Context?, bundle: Bundle?, listener: PayListener<String>?) {
        val orderInfo = bundle?.getString("payParams")
        val activity = context as? Activity
        if (listener == null) {
            return
        }
        if (activity == null || orderInfo.isNullOrEmpty()) {
            callbackFailed(listener, ERROR_CODE, "支付参数错误")
            return
        }
        val mainHandler = Handler(Looper.getMainLooper())
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread.
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            mainHandler.post {
                val status = result?.get("resultStatus")
                if (status == SUCCESS) {
                    callbackSuccess(listener)
                } else {
                    callbackFailed(listener, status?.toIntOrNull() ?: ERROR_CODE, result?.get("memo") ?: "")
                }
            }
        }.start()
    }

    companion object {
        private const val SUCCESS = "9000"
        private const val ERROR_CODE = -1
    }
}
