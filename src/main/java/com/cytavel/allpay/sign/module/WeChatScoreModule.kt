/*
 * Starts WeChat Pay Score enablement by sending a WXOpenBusinessView request through an IWXAPI
 * built with the configured WeChat app id. doSign parses the request into contract and passes
 * signParams as the permissions token in the query. isSignable rejects a missing or outdated
 * WeChat app with NOT_SUPPORT and tracks the failure. startSign hands the parsed contract to
 * startSignCheck.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.R
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.JsonUtils2
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Module处理微信支付分
 *
 */
class WeChatScoreModule(activity: Activity) : BaseSignModule(activity) {

    private val wxApi: IWXAPI =
        WXAPIFactory.createWXAPI(activity,
            InitManager.getConfig()?.wxAppId)

    var contract: SignContractBean? = null

    override fun doSign(originRequest: String) {
        contract = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        val req = WXOpenBusinessView.Req()
        req.businessType = "wxpayScoreEnable"
        req.query = "apply_permissions_token=$signParams"
        val js = "{\"miniProgramType\": 0}"
        req.extInfo = js
        try {
            wxApi.sendReq(req)
        } catch (e: Exception) {
            // An exception from sendReq is reported to callback as UNKNOWN_ERROR, without
            // tracking.
            callback?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, HBSignErrorType.UNKNOWN_ERROR.errorMsg)
        }
    }

    override fun isSignable(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            val str = activity.getString(R.string.sign_wx_app_not_install)
            callback?.onFail(HBSignErrorType.NOT_SUPPORT.errorCode, str)
            reportPfpFailure(str)
            return false
        }
        val supportSDK = wxApi.wxAppSupportAPI
        // The minimum API version check applies only when extraInfo names the WeChat score
        // channel, and any other extraInfo uses the base rule. The installed check above applies
        // in every case.
        return if (extraInfo == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type) {
            if (supportSDK >= 0x25020500) {
                true
            } else {
                val str = activity.getString(R.string.sign_wx_app_version_low_tips)
                callback?.onFail(HBSignErrorType.NOT_SUPPORT.errorCode, str)
                reportPfpFailure(str)
                false
            }
        } else {
            super.isSignable()
        }
    }

    override fun startSign() {
        super.startSign()
        val contract = contract
        // contract is null when doSign has not run or when fromJson returned null.
        if (contract == null) {
            callback?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode,
                HBSignErrorType.UNKNOWN_ERROR.errorMsg)
            return
        }
        startSignCheck(contract)
    }

    private fun reportPfpFailure(msg: String) {
        // Failures are tracked only after doSign has set contract. A check that fails earlier is
        // reported to callback but not tracked.
        contract?.let {
            val bean =
                HBSignTrack.SignResultTrackBean()
            bean.resultCode = 0
            bean.failMsg = msg
            HBSignTrack.pfpResult(it, bean)
        }
    }
}
