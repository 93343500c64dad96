/*
 * Settles a payment from the status already carried in the order data, without calling any pay
 * platform. A status of "success" or "fail" (any letter case) answers the callback at once, and
 * any other value starts normal-pay polling.
 */
package com.cytavel.allpay.agentpay.activity

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * 状态类操作（基于 status 值的成功/失败）
 */
class StatusPayHandler(activity: Activity) : BaseAgentPay(activity) {

    var hostActivity: Activity = activity

    override fun startPay(bundle: Bundle?) {
        // A missing or non-ComponentData entry returns silently, and no callback is made.
        preOrderInfo = bundle?.getSerializable("preOrderInfo") as? ComponentData ?: return
        val status = (preOrderInfo)?.status
        when {
            // A null status matches neither string, so it also ends in the polling branch.
            status.equals("success", true) -> callback?.onSuccess("SUCCESS")
            status.equals("fail", true) -> {
                val errMsg = preOrderInfo?.payFailMsg
                // A null or empty payFailMsg falls back to the generic token-or-balance failure
                // text.
                val displayMsg = if (errMsg.isNullOrEmpty()) PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorMsg else errMsg
                callback?.onFailed(PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorCode, displayMsg)
            }
            else -> queryNormalPayResult(null, channel, channel)
        }
    }
}
