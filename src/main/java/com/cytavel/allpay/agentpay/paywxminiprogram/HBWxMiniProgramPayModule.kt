package com.cytavel.allpay.agentpay.paywxminiprogram

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.init.MiniProgramResultHandler
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback
import com.cytavel.platform.services.registry.MiniProgramCallbackRegistry
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信小程序间联支付：带着下单请求打开小程序；小程序返回 App 时（WXEntryActivity 分发给回调注册中心）
 * 结果交给 MiniProgramResultHandler，由它以本地广播送达，code 为 0 时查询第一笔订单确认
 */
class HBWxMiniProgramPayModule(activity: Activity) : BaseAgentPay(activity) {

    private var request: CCbPayConfigRequest? = null

    private val miniProgramCallback = object : MiniProgramCallback {
        override fun onResult(result: String) {
            MiniProgramResultHandler.handleResult(mActivity, result)
        }
    }

    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            unregisterReceiver()
            val code = intent?.getIntExtra("code", -1) ?: -1
            if (code == 0) {
                queryNormalPayResult(request?.orders?.firstOrNull(), request?.channel, request?.channel)
            } else {
                callbackFailed(PayErrorTypes.PAY_FAILED.errorCode, intent?.getStringExtra("msg") ?: PayErrorTypes.PAY_FAILED.errorMsg)
            }
        }
    }

    override fun startPay(bundle: Bundle?) {
        val preOrderInfo = bundle?.getString("preOrderInfo")
        request = JsonUtils2.fromJson(preOrderInfo, CCbPayConfigRequest::class.java)
        val userName = payType?.userName
        if (request == null || userName.isNullOrEmpty()) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        val api = WXAPIFactory.createWXAPI(mActivity, InitManager.getConfig()?.wxAppId)
        if (!api.isWXAppInstalled) {
            callbackFailed(PayErrorTypes.APP_NOT_INSTALLED.errorCode, PayErrorTypes.APP_NOT_INSTALLED.errorMsg)
            return
        }
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            path = (payType?.path ?: "") + "?preOrderInfo=" + Uri.encode(preOrderInfo)
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        LocalBroadcastManager.getInstance(mActivity)
            .registerReceiver(resultReceiver, IntentFilter(MiniProgramResultHandler.payAction))
        MiniProgramCallbackRegistry.addCallback(miniProgramCallback)
        if (!api.sendReq(req)) {
            unregisterReceiver()
            callbackFailed(PayErrorTypes.PAY_FAILED.errorCode, PayErrorTypes.PAY_FAILED.errorMsg)
        }
    }

    private fun unregisterReceiver() {
        MiniProgramCallbackRegistry.removeCallback(miniProgramCallback)
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(resultReceiver)
    }
}
