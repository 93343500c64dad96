/*
 * Encrypts each OkHttp request with a secret obtained through a lazily built helper, then decrypts
 * the reply. The helper also holds two sticky flags that every call shares. Once fingerprint
 * rejection is set, each later request gets the helper's failure response without touching the
 * network. Once static crypto is set, each later request goes to StaticCryptoInterceptor instead.
 * Errors from the secret fetch and server codes 610, 611 and 612 set these flags or trigger one
 * retry; every other problem ends as the IOException that Interceptor.intercept declares.
 */
package com.cytavel.networking.crypto

import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.UpdateSecretHelper
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class UpdateDynamicCryptoInterceptor(
    context: Context,
    url: String,
    crypto: RequestCrypto,
    secretCheck: Boolean
) : Interceptor {
    /**
     * The SYNCHRONIZED lazy builds the helper once, on the first intercepted call, even when
     * several OkHttp threads arrive together; UpdateSecretHelperInitializer is invoked as a
     * function to produce it.
     */
    private val secretHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UpdateSecretHelperInitializer(context, url, crypto, secretCheck)()
    }

    private val staticCryptoInterceptor =
        StaticCryptoInterceptor(crypto)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // This is checked before the static-crypto flag, so a rejected fingerprint wins when both
        // flags are set.
        if (secretHelper.isFingerprintRejected()) {
            return secretHelper.buildFailureResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }
        if (secretHelper.isStaticCryptoUsed()) {
            return staticCryptoInterceptor.intercept(chain)
        }
        // Each exception from the secret fetch maps to one outcome. A fingerprint rejected by the
        // server sets the rejection flag and fails. A static-crypto signal or an invalid
        // fingerprint switches this call and all later ones to StaticCryptoInterceptor. An invalid
        // secret yields the helper's secret failure response. Anything else is rethrown as an
        // IOException.
        val secret: String
        try {
            secret = secretHelper.requestSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            secretHelper.setFingerprintRejected(true)
            return secretHelper.buildFailureResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            secretHelper.setStaticCryptoUsed(true)
            try {
                return staticCryptoInterceptor.intercept(chain)
            } catch (e1: Throwable) {
                throw IOException(e1)
            }
        } catch (e: InvalidFingerprintException) {
            secretHelper.setStaticCryptoUsed(true)
            try {
                return staticCryptoInterceptor.intercept(chain)
            } catch (e1: Throwable) {
                throw IOException(e1)
            }
        } catch (e: InvalidSecretException) {
            return secretHelper.buildSecretFailureResponse(chain, e)
        } catch (e: Throwable) {
            if (e is IOException) {
                throw e
            }
            throw IOException(e)
        }
        try {
            // The original request captured above is what gets encrypted, so the 610 retry below
            // can encrypt it again with a new secret.
            val requestEnc = secretHelper.encryptRequest(request, secret)
            val response = chain.proceed(requestEnc)
            val body = response.body()
            if (response.isSuccessful) {
                return secretHelper.decryptResponse(response, secret)
            }

            // Reading the body with string() also closes it, so the failed first response is
            // released before any retry.
            var reason: String? = null
            if (body != null) {
                reason = body.string()
            }
            when (response.code()) {
                611 -> {
                    secretHelper.setFingerprintRejected(true)
                    reason = "invalid device fingerprint"
                }
                // Example: a 610 reply clears the cached secret, fetches a new one and resends the
                // request once; if that second response also fails, it is closed and the call ends
                // with IOException "610 - invalid secret key".
                610 -> {
                    secretHelper.clearSecret()
                    val secret610 = secretHelper.requestSecret(chain)
                    val request610Enc = secretHelper.encryptRequest(request, secret610)
                    val response610 = chain.proceed(request610Enc)
                    if (response610.isSuccessful) {
                        return secretHelper.decryptResponse(response610, secret610)
                    }
                    response610.close()
                    reason = "invalid secret key"
                }
                612 -> {
                    secretHelper.setStaticCryptoUsed(true)
                    return staticCryptoInterceptor.intercept(chain)
                }
            }
            // This is reached for 611, for a failed 610 retry and for any other unsuccessful code;
            // a 500, for example, gives "500 - " followed by the body text.
            throw IOException("${response.code()} - $reason")
        } catch (e: Throwable) {
            if (e is IOException) {
                throw e
            }
            throw IOException(e)
        }
    }
}
