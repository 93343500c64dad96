/*
 * Signs a contract through a third-party platform SDK picked from the current channel, as one
 * shared flow for several channels. startRequest parses the request into signContract and hands
 * signString to startSign. startSign resolves the platform, passes the string in a Bundle and
 * forwards the SDK's outcome to callback. SDK success and SDK failure are both tracked through
 * reportResult, while the two not-supported exits only call callback. onStart rebinds the parsed
 * contract each time the host returns to the foreground.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.sign.utils.SignPlatformTypeTransfer
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.thirdpartypay.HelloThirdPartySign
import com.cytavel.thirdpartypay.listener.SignListener

/**
 * Module名称：通用三方平台签约Module
 */
class HBCommonSignModule(activity: Activity) : BaseSignModule(activity) {
    /**
     * Null until startRequest parses the request; reportResult skips tracking while it is null.
     */
    var signContract: SignContractBean? = null

    override fun startRequest(originRequest: String) {
        signContract = JsonUtils.fromJson(originRequest, SignContractBean::class.java)
        startSign(signString)
    }

    override fun onStart() {
        super.onStart()
        bindContract(signContract)
    }

    private fun reportResult(errorCode: Int?, errorMsg: String?) {
        // Maps to a tracking result code: a null error (success) gives 1, user cancel gives 3, and
        // any other code gives 0.
        val type = when (errorCode) {
            HBSignErrorType.USER_CANCEL.errorCode -> 3
            null -> 1
            else -> 0
        }

        signContract?.let {
            HBSignTrack.pfpResult(it, HBSignTrack.SignResultTrackBean().apply {
                this.resultCode = type
                errorMsg?.let { msg -> this.failMsg = msg }
            })
        }
    }

    private fun startSign(signString: String) {
        val platform = SignPlatformTypeTransfer.toPlatformType(getChannel())
        if (platform.isNullOrEmpty()) {
            callback?.onFail(
                HBSignErrorType.NOT_SUPPORT.errorCode,
                HBSignErrorType.NOT_SUPPORT.errorMsg
            )
            return
        }

        // A null platform from the SDK is also treated as an unsupported channel, after the
        // channel lookup itself has succeeded.
        val thirdPartyPlatform = HelloThirdPartySign.getPlatform(activity, platform)
        val bundle = Bundle().apply {
            putString("signStr", signString)
        }
        if (thirdPartyPlatform == null) {
            callback?.onFail(
                HBSignErrorType.NOT_SUPPORT.errorCode,
                HBSignErrorType.NOT_SUPPORT.errorMsg
            )
            return
        }
        thirdPartyPlatform.startSign(activity, bundle, object : SignListener {
            override fun onSuccess(data: Any?) {
                onSignSuccess(data as String?)
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                // SDK codes are converted before they reach callback and tracking, so both see the
                // same code.
                val sdkErrorCode = toSignErrorCode(errorCode)
                callback?.onFail(sdkErrorCode, errorMsg)
                reportResult(sdkErrorCode, errorMsg)
            }

            fun onSignSuccess(data: String?) {
                callback?.onSuccess()
                reportResult(null, null)
            }
        })
    }
}
