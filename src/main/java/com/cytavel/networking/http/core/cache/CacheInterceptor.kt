package com.cytavel.networking.http.core.cache

import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.RequestBodyProxy
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Offline copy of gateway replies: okhttp's Cache keeps GETs only, so each successful gateway
 * POST reply is kept (encrypted) beside it, keyed by url and body; when the network fails the
 * kept reply is answered instead.
 */
class CacheInterceptor(private val cache: Cache, private val crypto: RequestCrypto) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body() as? RequestBodyProxy ?: return chain.proceed(request)
        val file = File(cache.directory(), "gw_" + key(body.url + body.content))
        try {
            val response = chain.proceed(request)
            if (response.isSuccessful) {
                val text = response.peekBody(Long.MAX_VALUE).string()
                try {
                    file.writeText(crypto.encrypt(text))
                } catch (e: Exception) {
                    file.delete()
                }
            }
            return response
        } catch (e: IOException) {
            if (!file.exists()) throw e
            val text = try {
                crypto.decrypt(file.readText())
            } catch (t: Exception) {
                throw e
            }
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("cached")
                .body(ResponseBody.create(MediaType.get("application/json; charset=UTF-8"), text))
                .build()
        }
    }

    private fun key(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
