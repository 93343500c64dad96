package com.cytavel.allpay.agentpay.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * 银行类支付：凭证为银行 App（或其 H5 收银台）的支付地址，打开后回到页面时查询订单
 */
open class BankPayHandler(activity: Activity) : BaseAgentPay(activity) {

    override fun startPay(bundle: Bundle?) {
        preOrderInfo = bundle?.getSerializable("preOrderInfo") as? ComponentData
        val payUrl = preOrderInfo?.credential?.params
        if (payUrl.isNullOrEmpty()) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        try {
            mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
        } catch (e: Exception) {
            callbackFailed(PayErrorTypes.APP_NOT_INSTALLED.errorCode, PayErrorTypes.APP_NOT_INSTALLED.errorMsg)
            return
        }
        registerLifecycle()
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
