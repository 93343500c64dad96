package com.cytavel.bundlelibrary.web

/**
 * The outside app schemes a web page may open (maps, pay, chat, phone, mail, app stores); a page's
 * link with any other scheme is not handed to another app.
 */
object SchemeChecker {

    private val SUPPORTED_SCHEMES = setOf(
        "tel", "sms", "smsto", "mailto", "geo", "market",
        "weixin", "alipays", "alipay", "androidamap", "amapuri", "baidumap", "cytavel"
    )

    @JvmStatic
    fun isSupportedScheme(scheme: String?): Boolean {
        return scheme != null && SUPPORTED_SCHEMES.contains(scheme.lowercase())
    }
}
