/*
 * Runs a payment through an external pay platform chosen from the order's channel, then reports
 * the outcome through the callbacks inherited from BaseAgentPay. startPay reads the serialized
 * ComponentData from the bundle, resolves the channel to a platform name, looks the platform up
 * and passes it the order's extra data as JSON under "payParams". A missing order, missing extra,
 * empty name or unsupported platform ends at once with the UNKNOWN_ERROR failure. Lifecycle
 * callbacks are registered only after those checks pass, so a resume of the host can then trigger
 * a result query.
 */
package com.cytavel.allpay.agentpay.activity

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.channel.ChannelResolver
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

/**
 * 处理三方支付平台的支付
 */
class PlatformPayHandler(activity: Activity) : BaseAgentPay(activity) {

    var hostActivity: Activity = activity

    override fun startPay(bundle: Bundle?) {
        // A null bundle or missing key gives null here, which the next check turns into the
        // UNKNOWN_ERROR failure.
        preOrderInfo = bundle?.getSerializable("preOrderInfo") as ComponentData?
        val order = preOrderInfo
        if (order == null || order.extra == null) {
            callbackFailed(errorCode = PayErrorTypes.UNKNOWN_ERROR.errorCode, msg = PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        val channel = order.channel
        val platformName = ChannelResolver.resolve(channel)
        if (platformName.isNullOrEmpty()) {
            callbackFailed(errorCode = PayErrorTypes.UNKNOWN_ERROR.errorCode, msg = PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        val platform = HelloThirdPartyPay.getPlatform(mActivity, platformName)
        if (platform == null || !platform.isSupportPay()) {
            callbackFailed(errorCode = PayErrorTypes.UNKNOWN_ERROR.errorCode, msg = PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        // Raw channel results are forwarded to resultListener as they arrive, separately from the
        // final success or failure callback.
        platform.channelResultListener = (object : PayChannelResultListener {
            override fun onResult(data: String) {
                resultListener?.onResult(data)
            }
        })
        registerLifecycle()

        val bundle = Bundle()
        bundle.putString("payParams", JsonUtils.toJson(order.extra))
        platform.startPay(mActivity, bundle, object : PayListener<Any?> {
            fun handleResult(result: String?) {
                // With querying on, a platform success only starts compose-pay polling, and the
                // poll's outcome is what reaches the caller.
                if (isQueryEnabled) {
                    queryComposePayResult(null, channel, channel)
                } else {
                    callbackSuccess("")
                }
            }

            override fun onSuccess(data: Any?) {
                handleResult(data as String?)
            }
            override fun onFailed(errorCode: Int, errMsg: String) {
                callbackFailed(errorCode, errMsg)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Both branches pass a null order, so BaseAgentPay falls back to the first order. Its
        // polling guard drops this call while a query is already running or once success has
        // cleared the callback.
        if (isQueryEnabled) {
            queryComposePayResult(null, channel, channel)
        } else {
            queryNormalPayResult(null, channel, channel)
        }
    }
}
