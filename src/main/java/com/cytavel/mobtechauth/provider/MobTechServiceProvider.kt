/*
 * Quick-login provider backed by the MobTech SDK. init must run first and succeed: only then do
 * getPhoneInfo and getLoginToken reach SecPure. Before that, both fail at once with ERROR_CODE and
 * an empty message. Pre-verification yields the masked phone number, and verification yields a
 * JSON string with token, opToken and operator.
 */
package com.cytavel.mobtechauth.provider

import android.content.Context
import android.text.TextUtils
import com.cytavel.carrier.CarrierSdkState
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider
import com.mob.MobSDK
import com.mob.secverify.SecPure
import com.mob.secverify.common.callback.OperationCallback
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.pure.entity.PreVerifyResult
import com.mob.secverify.pure.entity.VerifyResult
import org.json.JSONObject

class MobTechServiceProvider(private val mContext: Context, platformConfig: PlatformConfig) :
    IServiceProvider<String> {

    /**
     * Set only by init, and only when a platform type and both credentials are present; it gates
     * both request methods.
     */
    private var initBoolean: Boolean = false
    /**
     * Taken from the config's appId field.
     */
    private val appSecret: String? = platformConfig.appId
    private val appKey: String? = platformConfig.appKey

    override fun getLoginToken(listener: AuthListener<String>) {
        if (!initBoolean) {
            listener.onFailed(ERROR_CODE, "")
            return
        }
        // A null result leaves all three keys null. Android's JSONObject.put with a null value
        // drops the key, so the JSON string may lack them.
        SecPure.verify(object : OperationCallback<VerifyResult>(){
            override fun onComplete(data: VerifyResult?) {
                val jsonObject = JSONObject()
                jsonObject.put("token", data?.token)
                jsonObject.put("opToken", data?.opToken)
                jsonObject.put("operator", data?.operator)
                listener.onSuccess(jsonObject.toString())
            }

            override fun onFailure(e: VerifyException?) {
                listener.onFailed(ERROR_CODE, "MobTech error:${e?.toString() ?: ""}")
            }
        })
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        if (!initBoolean) {
            listener.onFailed(ERROR_CODE, "")
            return
        }
        SecPure.preVerify(object : OperationCallback<PreVerifyResult>(){
            override fun onComplete(data: PreVerifyResult?) {
                // A null result and an empty number are both reported as a failure with
                // ERROR_CODE.
                if (TextUtils.isEmpty(data?.securityPhone)) {
                    listener.onFailed(ERROR_CODE, "")
                } else {
                    listener.onSuccess(data?.securityPhone)
                }
            }

            override fun onFailure(e: VerifyException?) {
                // Uses the exception's own code when there is one, otherwise ERROR_CODE.
                listener.onFailed(
                    e?.getCode()?.toString() ?: ERROR_CODE,
                    "MobTech error:${e?.toString() ?: ""}"
                )
            }
        }, true)
    }

    override fun init(context: Context) {
        val platformType = MobTechAuthUtil.getPlatformType(context)
        // With no platform type the SDK is never initialised, so initBoolean stays false and every
        // request fails.
        if (platformType.isNullOrEmpty()) {
            return
        }

        if (!appKey.isNullOrEmpty() && !appSecret.isNullOrEmpty()) {
            MobSDK.init(context, appKey, appSecret)
            // Reports policy consent as granted before the provider is marked ready.
            MobSDK.submitPolicyGrantResult(true)
            initBoolean = true

            // Records in carrier state that the MOBTECH SDK is active for this platform type.
            CarrierSdkState.registerSdk("MOBTECH",
                platformType)
        }
    }

    companion object {
        const val ERROR_CODE = "-1"
    }
}
