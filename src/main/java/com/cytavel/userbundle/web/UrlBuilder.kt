package com.cytavel.userbundle.web

import com.cytavel.gateway.EnvironmentManger

/**
 * Address of a page of the user bundle's H5 platform: "https://m.app.example/AppPlatformH5/latest/<path>",
 * with the environment tag inserted before "latest" for any tag other than "pro", "pre" or "".
 */
object UrlBuilder {

    @JvmStatic
    fun buildUrl(path: String): String {
        val envTag = EnvironmentManger.getInstance().getEnvTag() ?: "pro"
        val url = StringBuilder("https://m.app.example/AppPlatformH5")
        if (envTag.isNotEmpty() && envTag != "pro" && envTag != "pre") {
            url.append("/").append(envTag)
        }
        return url.append("/latest/").append(path).toString()
    }

    @JvmStatic
    fun build(path: String): String = buildUrl(path)

    /**
     * The url with the given query parameters (key, value, key, value, ...) appended.
     */
    @JvmStatic
    fun appendQuery(url: String?, vararg keyValues: String): String {
        val builder = android.net.Uri.parse(url ?: "").buildUpon()
        for (i in 0 until keyValues.size - 1 step 2) {
            builder.appendQueryParameter(keyValues[i], keyValues[i + 1])
        }
        return builder.build().toString()
    }

    /**
     * The parameters of a query string ("key=value&key=value") by key, in their order.
     */
    @JvmStatic
    fun buildParams(query: String): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        for (pair in query.split("&")) {
            val at = pair.indexOf('=')
            if (at > 0) {
                params[pair.substring(0, at)] = pair.substring(at + 1)
            }
        }
        return params
    }
}
