package com.cytavel.networking.http.core

import com.cytavel.networking.crypto.utils.UpdateSecretHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Ahead of the crypto interceptor: starts a background renewal of the dynamic request secret when
 * it is close to expiry.
 */
class SecretInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        UpdateSecretHelper.getInstance()?.scheduleRefreshIfNeeded()
        return chain.proceed(chain.request())
    }
}
