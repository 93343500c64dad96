package com.cytavel.allpay.agentpay.paywx

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * 微信 App 支付：凭证为微信支付参数 JSON；微信的支付结果（WXPayEntryActivity 以本地广播送达）照传给
 * resultListener，取消或失败即回调失败，回到页面后查询订单
 */
class WxPayHandler(activity: Activity) : BaseAgentPay(activity) {

    companion object {
        /** 微信支付结果的本地广播，"code" 为微信的 errCode */
        const val payResultAction = "com.cytavel.pay.wechat.app"
    }

    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this)
            val code = intent?.getIntExtra("code", BaseResp.ErrCode.ERR_COMM) ?: BaseResp.ErrCode.ERR_COMM
            resultListener?.onResult(code.toString())
            when (code) {
                // 支付成功由回到页面后的订单查询确认
                BaseResp.ErrCode.ERR_OK -> {}
                BaseResp.ErrCode.ERR_USER_CANCEL -> callbackFailed(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
                else -> callbackFailed(PayErrorTypes.PAY_FAILED.errorCode, PayErrorTypes.PAY_FAILED.errorMsg)
            }
        }
    }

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
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(resultReceiver, IntentFilter(payResultAction))
        if (!api.sendReq(req)) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(resultReceiver)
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
