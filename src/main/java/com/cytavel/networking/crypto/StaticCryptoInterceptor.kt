/*
 * OkHttp interceptor that signs and encrypts each outgoing request, then decrypts successful
 * responses. The request's String tag is the input to both signing and encryption, and the
 * ciphertext is sent as a JSON POST body. Failures inside the try are rethrown as IOException, so
 * OkHttp reports them as call failures.
 */
package com.cytavel.networking.crypto

import com.cytavel.library.encrypt.RequestCrypto
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class StaticCryptoInterceptor(private val crypto: RequestCrypto) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request must carry a String tag. Otherwise this cast throws before the try and is
        // not wrapped.
        val method = request.tag(String::class.java) as String
        return try {
            // 签名
            val signature = crypto.signRequest(method)
            val requestBuilder = request.newBuilder()
            signature.entries.forEach {
                requestBuilder.header(it.key, it.value)
            }

            // 加密
            val ciphertext = crypto.encrypt(method)

            val response = chain.proceed(
                requestBuilder
                    .post(RequestBody.create(JSON_MEDIA_TYPE, ciphertext))
                    .build()
            )

            // Reads the whole body into memory. A null body throws here, and the throw is wrapped
            // as an IOException.
            val responseBody = response.body()?.string()!!

            // Non-2xx responses pass through undecrypted.
            val plaintextResult =
                if (response.isSuccessful) crypto.decrypt(responseBody) else responseBody

            // The body is rebuilt because string() consumed the original.
            response.newBuilder()
                .body(ResponseBody.create(JSON_MEDIA_TYPE, plaintextResult))
                .build()
        } catch (t: Throwable) {
            if (t is IOException) throw t
            throw IOException(t)
        }
    }

    companion object {
        const val TAG = "StaticCryptoInterceptor"
        private val JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8")

        fun getMediaType(): MediaType {
            return JSON_MEDIA_TYPE
        }
    }
}
