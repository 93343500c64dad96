package com.cytavel.networking.http.core

import android.util.Log
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends a gateway request (RequestBodyProxy) to its provider's url, hands its JSON on as the
 * String tag when it is to be encrypted, adds the user headers and tells the call listeners how
 * the call went. With debugFlag set the exchange is logged.
 */
class ClientInterceptor(private val debugFlag: Boolean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val body = request.body()
        var action = request.url().toString()
        var reqData: String? = null
        if (body is RequestBodyProxy) {
            action = body.action
            reqData = body.content
            val builder = request.newBuilder()
            HttpUrl.parse(body.url)?.let { builder.url(it) }
            if (body.isEncrypt) {
                builder.tag(String::class.java, body.content)
            }
            val user = NetworkManager.config.deviceInfoProvider
            builder.header("token", user.getToken())
                .header("userId", user.getUserId())
                .header("appVersion", NetworkManager.config.appVersion)
                .header("channel", NetworkManager.config.channel)
            request = builder.build()
        }
        val start = System.currentTimeMillis()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            NetworkManager.callListeners.forEach {
                it?.onException(request, null, request.url().toString(), action, System.currentTimeMillis() - start, e)
            }
            throw e
        }
        val respData = response.peekBody(1024 * 1024).string()
        if (debugFlag) {
            Log.d("ClientInterceptor", "$action ${request.url()} -> ${response.code()} $respData")
        }
        NetworkManager.callListeners.forEach {
            it?.onResponse(response, request.url().toString(), action, reqData, respData, System.currentTimeMillis() - start)
        }
        return response
    }
}
