package com.cytavel.allpay.agentpay.balance

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * 余额支付：确认支付同步返回结果，未给出结果时查询订单
 */
class BalancePayHandler(activity: Activity) : BaseAgentPay(activity) {

    override fun startPay(bundle: Bundle?) {
        preOrderInfo = bundle?.getSerializable("preOrderInfo") as? ComponentData ?: return
        val status = preOrderInfo?.status
        when {
            status.equals("success", true) -> callbackSuccess("SUCCESS")
            status.equals("fail", true) -> callbackFailed(
                PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorCode,
                preOrderInfo?.payFailMsg.takeUnless { it.isNullOrEmpty() } ?: PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorMsg
            )
            else -> queryNormalPayResult(null, channel, channel)
        }
    }
}
