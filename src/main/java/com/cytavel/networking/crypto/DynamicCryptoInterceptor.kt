package com.cytavel.networking.crypto

import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import okhttp3.Interceptor

/**
 * Encrypts each request with the secret the server hands out for this device; the secret
 * handling is UpdateDynamicCryptoInterceptor's.
 */
class DynamicCryptoInterceptor(
    context: Context,
    url: String,
    crypto: RequestCrypto,
    secretCheck: Boolean
) : Interceptor by UpdateDynamicCryptoInterceptor(context, url, crypto, secretCheck)
