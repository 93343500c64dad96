package com.cytavel.userbundle.remote.service.alipayauth

import android.app.Activity
import android.content.Context
import com.cytavel.alipayauth.handler.AliPayAuthPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.user.service.services.alipayauth.AlipayAuthService
import com.cytavel.user.service.services.alipayauth.callback.AlipayAuthCallback
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.presenter.AlipayAuthHelper
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.AuthAction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.cytavel.userbundle.business.login.model.entity.AuthInfo as ServerAuthInfo

/**
 * The user module's Alipay authorisation and real-name (autonym) service. Results go to the
 * callbacks as (code, info): code 0 with the info when it worked, otherwise the server's or
 * Alipay's code and no info.
 */
class RealNameChecker : AlipayAuthService {

    override fun startAlipayAuth(context: Context, certScope: CertScope?, callback: AlipayAuthCallback) {
        AlipayAuthHelper(context, certScope).setCallback(callback)
    }

    override fun startAlipayAutonym(context: Context, certScope: CertScope?, callback: (result: Int, authInfo: AutonymInfo?) -> Unit) {
        requestAuthCode(context, certScope) { code, authInfo ->
            val authCode = authInfo?.authCode
            if (code != SUCCESS || authCode.isNullOrEmpty()) {
                callback(code, null)
            } else {
                startAutonym(context, authCode, certScope, callback)
            }
        }
    }

    override fun queryAutonym(context: Context, callback: (result: Int, authInfo: AutonymInfo?) -> Unit) {
        ServiceLocator.getService(AliService::class.java).certStatus(GetCertstatusAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<CertstatusInfo>() {
                override fun onApiSuccess(entity: CertstatusInfo?) {
                    callback(SUCCESS, AutonymInfo(entity?.certStatus ?: 0))
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    callback(code, null)
                }
            })
    }

    override fun refreshAutonym(context: Context, callback: (result: Int, authInfo: AutonymInfo?) -> Unit) {
        queryAutonym(context, callback)
    }

    /**
     * Certifies the user with an Alipay auth code and answers the state after it; without a code
     * it only answers the current state.
     */
    override fun startAutonym(context: Context, authCode: String, certScope: CertScope?, callback: (result: Int, authInfo: AutonymInfo?) -> Unit) {
        if (authCode.isEmpty()) {
            queryAutonym(context, callback)
            return
        }
        ServiceLocator.getService(AliService::class.java).aliCheck(AutonymAlipayAction(authCode, certScope?.str))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<Any>() {
                override fun onApiSuccess(entity: Any?) {
                    queryAutonym(context, callback)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    callback(code, null)
                }
            })
    }

    override fun startAuthFromActivity(activity: Activity, certScope: CertScope, callback: (result: Int, authInfo: AuthInfo?) -> Unit) {
        requestAuthCode(activity, certScope, callback)
    }

    /**
     * Asks the server for the signed authorisation string (the login one for no or the DEFAULT
     * scope, the certification one for another scope) and has Alipay grant an auth code with it.
     */
    private fun requestAuthCode(context: Context, certScope: CertScope?, callback: (Int, AuthInfo?) -> Unit) {
        val request: Observable<HiResponse<ServerAuthInfo>> = if (certScope == null || certScope == CertScope.DEFAULT) {
            ServiceLocator.getService(LoginApi::class.java).observeAuth(AuthAction())
        } else {
            @Suppress("UNCHECKED_CAST")
            ServiceLocator.getService(AutonymApi::class.java).authAutonym(AutonymAuthAction(certScope.str)) as Observable<HiResponse<ServerAuthInfo>>
        }
        request.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<ServerAuthInfo>() {
                override fun onApiSuccess(entity: ServerAuthInfo?) {
                    val orderInfo = entity?.infoStr
                    val platform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as? AliPayAuthPlatform
                    if (orderInfo.isNullOrEmpty() || platform == null) {
                        callback(AlipayAuthService.CODE_FAILURE, null)
                        return
                    }
                    val info = AliPayAuthInfo()
                    info.orderInfo = orderInfo
                    platform.startAuth(context, info, object : AuthListener<AliAuthResultModel> {
                        override fun onSuccess(t: AliAuthResultModel?) {
                            callback(SUCCESS, AuthInfo(t?.authCode))
                        }

                        override fun onFailed(code: String, errMsg: String) {
                            callback(code.toIntOrNull() ?: AlipayAuthService.CODE_FAILURE, null)
                        }
                    })
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    callback(code, null)
                }
            })
    }

    private companion object {
        /** The code the callers read as done. */
        const val SUCCESS = 0
    }
}
