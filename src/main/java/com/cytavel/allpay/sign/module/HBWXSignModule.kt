/*
 * Starts WeChat pay-score authorization by parsing the request into signContract and opening a
 * WeChat business view whose query carries signString as apply_permissions_token. checkAvailable
 * blocks the launch when WeChat is missing or, for the WeChat-score channel, when the reported API
 * level is too low. Each of those failures goes to callback and is tracked through reportFailure.
 * onStart rebinds the contract whenever the host returns.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.R
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.JsonUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Module名称：微信支付分签约Module
 */
class HBWXSignModule(activity: Activity) : BaseSignModule(activity) {
    var signContract: SignContractBean? = null
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(
        activity,
        InitDataHolder.appConfig?.wxAppId
    )

    override fun startRequest(originRequest: String) {
        signContract = JsonUtils.fromJson(originRequest, SignContractBean::class.java)

        val req = WXOpenBusinessView.Req().apply {
            businessType = "wxpayScoreEnable"
            query = "apply_permissions_token=$signString"
            extInfo = "{\"miniProgramType\": 0}"
        }
        try {
            wxApi.sendReq(req)
        } catch (e: Exception) {
            callback?.onFail(
                HBSignErrorType.UNKNOWN_ERROR.errorCode,
                HBSignErrorType.UNKNOWN_ERROR.errorMsg
            )
        }
    }

    override fun checkAvailable(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            val errorMsg = activity.getString(R.string.sign_wx_app_not_install)

            callback?.onFail(
                HBSignErrorType.NOT_INSTALL.errorCode,
                errorMsg
            )
            reportFailure(errorMsg)
            return false
        }

        val wxAppSupportAPI = wxApi.wxAppSupportAPI
        var weChat = false
        // For the WeChat-score channel the result is decided here alone and the base check is
        // skipped; weChat stays false unless the API level reaches the threshold.
        if (getChannel() == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type) {
            when {
                wxAppSupportAPI >= 0x25020500 -> {
                    weChat = true
                }
                else -> {
                    val errorMsg = activity.getString(R.string.sign_wx_app_version_low_tips)
                    callback?.onFail(
                        HBSignErrorType.NOT_SUPPORT.errorCode,
                        errorMsg
                    )
                    reportFailure(errorMsg)
                }
            }
            return weChat
        }
        return super.checkAvailable()
    }

    private fun reportFailure(failMsg: String) {
        // Nothing is tracked while signContract is null; result code 0 marks a failure, as in the
        // generic module.
        signContract?.let {
            HBSignTrack.pfpResult(it, HBSignTrack.SignResultTrackBean().apply {
                this.resultCode = 0
                this.failMsg = failMsg
            })
        }
    }


    override fun onStart() {
        super.onStart()
        bindContract(signContract)
    }
}
