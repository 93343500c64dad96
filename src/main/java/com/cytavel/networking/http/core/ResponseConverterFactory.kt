package com.cytavel.networking.http.core

import com.cytavel.networking.http.exception.DataErrorException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.security.MessageDigest
import okhttp3.HttpUrl
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Writes request objects as gateway JSON (with the configured extra JSON merged in) wrapped in a
 * RequestBodyProxy that carries the provider's url, and reads replies with Gson.
 */
class ResponseConverterFactory private constructor(
    private val provider: ServiceProvider2,
    private val userProvider: HttpUserProvider,
    private val config: NetworkConfig
) : Converter.Factory() {

    private val gson = Gson()

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> = Converter<Any, RequestBody> { value ->
        val json = JSONObject(gson.toJson(value))
        config.jsonProvider.getJson()?.let { extra ->
            extra.keys().forEach { if (!json.has(it)) json.put(it, extra.get(it)) }
        }
        val content = json.toString()
        val url = provider.url()
        val encrypt = config.cryptoEnabled && (provider.customCryptoConfig()?.isCryptoEnabled ?: true)
        RequestBodyProxy(
            config,
            url,
            HttpUrl.parse(url)?.encodedPath() ?: "",
            json.optString("action"),
            json.optString("systemCode"),
            content,
            md5(content + userProvider.getToken()),
            encrypt
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body ->
            body.use {
                val text = it.string()
                try {
                    adapter.fromJson(text)
                } catch (e: JsonParseException) {
                    throw DataErrorException("bad reply for $type", e)
                } catch (e: IllegalStateException) {
                    throw DataErrorException("bad reply for $type", e)
                }
            }
        }
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        @JvmStatic
        fun create(provider: ServiceProvider2, userProvider: HttpUserProvider, config: NetworkConfig): ResponseConverterFactory =
            ResponseConverterFactory(provider, userProvider, config)
    }
}
