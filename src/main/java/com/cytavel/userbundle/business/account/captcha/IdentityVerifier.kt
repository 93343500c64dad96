/*
 * A singleton with two separate steps. `verifyIdentity` runs an `AuthSession` check and reports
 * through callbacks, and `verifyLogin` exchanges the resulting token for `LoginInfo` through
 * `LoginApi`. A caller would normally pass the token from the first step's success callback to the
 * second.
 */
package com.cytavel.userbundle.business.account.captcha

import android.content.Context
import com.cytavel.identityverify.AuthSession
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

object IdentityVerifier {

    const val verifyRequestCode = 6005

    /** The same verifier, for callers that reach it as IdentityVerifier.instance. */
    @JvmStatic
    val instance: IdentityVerifier get() = this

    /**
     * Suspends until the login service answers and returns the wrapped response, whether it
     * succeeded or not.
     */
    suspend fun verifyLogin(token: String): HiResponse<LoginInfo> {
        val login = ServiceLocator.serviceFactory.getService(LoginApi::class.java)
        return login.verifyEntityLogin(EntityVerifyLoginRequest(token)).awaitHiResponse()
    }

    @JvmStatic
    fun verifyIdentity(
        context: Context,
        url: String,
        authToken: String,
        scene: String?,
        onSuccess: (String) -> Unit,
        onFail: () -> Unit
    ) {
        // A null scene is sent as an empty string.
        AuthSession.verify(context, url, authToken, scene ?: "", object : IdentityVerifyListener {
            override fun onSuccess(token: String?) {
                // A null or empty token counts as a failure, so `onSuccess` only ever gets a
                // non-empty token.
                if (token.isNullOrEmpty())
                    onFail()
                else
                    onSuccess(token)
            }

            // The failure code is dropped, so callers cannot tell one failure cause from another.
            override fun onFail(code: String?) {
                onFail()
            }
        })
    }
}
