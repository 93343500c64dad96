package com.cytavel.allpay.agentpay.payali

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.paycommon.PayPlatform
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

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
        // 支付宝由注册名 "ALIPAY" 的三方支付平台调起，原始渠道结果照传给 resultListener
        val platform = HelloThirdPartyPay.getPlatform(mActivity, PayPlatform.ALI_PAY)
        if (platform == null) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        platform.channelResultListener = object : PayChannelResultListener {
            override fun onResult(data: String) {
                resultListener?.onResult(data)
            }
        }
        platform.startPay(mActivity, Bundle().apply { putString("payParams", orderInfo) }, object : PayListener<Any?> {
            override fun onSuccess(data: Any?) {
                onPayResult("9000")
            }

            override fun onFailed(errorCode: Int, errMsg: String) {
                onPayResult(errorCode.toString())
            }
        })
    }

    private fun onPayResult(resultStatus: String?) {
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
