package com.cytavel.userbundle.business.account.identityverify

import android.content.Context

import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.KotlinExtensions
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.net.UserNetClient

import kotlin.jvm.JvmStatic

object UserEntityVerifyInterceptor {
    internal const val ENTITY_VERIFY_CODE = 6005
    @JvmStatic
    fun startIdentityVerify(context: Context, url: String, authToken: String, acToken: String?, success: (String) -> Unit, fail: () -> Unit) {
        // A null acToken is passed on as an empty string.
        IdentityVerify.startVerify(context, url, authToken, acToken ?: "", object : IdentityVerifyListener{
            override fun onSuccess(tempToken: String?) {
                // A null or empty temp token counts as a failure, so success only ever receives a
                // non-empty token.
                if (tempToken.isNullOrEmpty()){
                    fail()
                }else{
                    success(tempToken)
                }
            }
            // The failure message is dropped because fail takes no arguments.
            override fun onFail(message: String?) {
                fail()
            }
        })
    }

    /**
     * Suspends until the login request completes.
     */
    suspend fun entityVerifyLogin(tempToken: String?): HiResponse<LoginInfo> {
        val userService = UserNetClient.createService(LoginService::class.java)
        return KotlinExtensions.await(userService.entityVerifyLogin(EntityVerifyLoginRequest(tempToken)))
    }

}
