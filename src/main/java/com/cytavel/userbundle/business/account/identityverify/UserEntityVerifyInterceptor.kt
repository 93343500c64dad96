/*
 * Runs an identity-verification flow and a login that uses its result. startIdentityVerify starts
 * AuthSession and maps the listener's outcome to one of two callbacks, passing on the temporary
 * token only when it is non-empty. A token delivered to success can be passed to
 * entityVerifyLogin, which suspends while it exchanges the token for LoginInfo through LoginApi.
 */
package com.cytavel.userbundle.business.account.identityverify

import android.content.Context

import com.cytavel.identityverify.AuthSession
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

import kotlin.jvm.JvmStatic

object UserEntityVerifyInterceptor {
    internal const val ENTITY_VERIFY_CODE = 6005
    @JvmStatic
    fun startIdentityVerify(context: Context, url: String, authToken: String, acToken: String?, success: (String) -> Unit, fail: () -> Unit) {
        // A null acToken is sent to AuthSession as an empty string.
        AuthSession.startVerify(context, url, authToken, acToken ?: "", object : IdentityVerifyListener{
            override fun onSuccess(tempToken: String?) {
                // A null or empty token counts as failure, so success only ever receives a
                // non-empty string.
                if (tempToken.isNullOrEmpty()){
                    fail()
                }else{
                    success(tempToken)
                }
            }
            // The failure message is dropped, and fail is called with no detail.
            override fun onFail(message: String?) {
                fail()
            }
        })
    }

    suspend fun entityVerifyLogin(tempToken: String?): HiResponse<LoginInfo> {
        val userService = ServiceLocator.serviceFactory.getService(LoginApi::class.java)
        // A null token is sent as an empty string rather than rejected, and the call suspends
        // until awaitHiResponse yields the response.
        return userService.verifyEntityLogin(EntityVerifyLoginRequest(tempToken ?: "")).awaitHiResponse()
    }

}
