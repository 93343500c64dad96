package com.cytavel.user.service.services.alipayauth

import android.app.Activity
import android.content.Context
import com.cytavel.user.service.services.alipayauth.callback.AlipayAuthCallback
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope

/**
 * 支付宝认证服务接口
 */
interface AlipayAuthService {

    /**
     * 支付宝认证状态码
     */
    companion object {
        /**
         * Status codes for the Int result passed to the lambda callbacks below; CODE_NONE equals
         * zero.
         */
        const val CODE_NONE = 0
        const val CODE_SUCCESS = 1
        const val CODE_FAILURE = 2
        const val CODE_CANCELLED = 3
        const val CODE_TIMEOUT = 4
    }

    /**
     * 开始支付宝认证
     * @param context 上下文
     * @param certScope 证书范围
     * @param callback 结果回调
     */
    fun startAlipayAuth(
        context: Context,
        certScope: CertScope? = null,
        callback: AlipayAuthCallback
    )


    /**
     * certScope may be omitted here, unlike startAuthFromActivity, which needs a non-null scope
     * and an Activity. authInfo can be null, so check it as well as the code.
     */
    fun startAlipayAutonym(context: Context, certScope: CertScope? = null, callback: (result: Int, authInfo: AutonymInfo?) -> Unit)


    /**
     * Same callback shape as startAlipayAutonym; handle a null authInfo.
     */
    fun queryAutonym(context: Context, callback: (result: Int, authInfo: AutonymInfo?) -> Unit)


    /**
     * Same callback shape as queryAutonym; authInfo may be null here too.
     */
    fun refreshAutonym(context: Context, callback: (result: Int, authInfo: AutonymInfo?) -> Unit)


    /**
     * 通过授权码开始实名认证
     * @param context 上下文
     * @param authCode 授权码
     * @param certScope 证书范围
     * @param callback 结果回调
     */
    fun startAutonym(
        context: Context,
        authCode: String,
        certScope: CertScope? = null,
        callback: (result: Int, authInfo: AutonymInfo?) -> Unit
    )

    /**
     * @param activity Activity
     * @param certScope 证书范围
     * @param callback 结果回调
     */
    fun startAuthFromActivity(
        activity: Activity,
        certScope: CertScope,
        callback: (result: Int, authInfo: AuthInfo?) -> Unit
    )
}
