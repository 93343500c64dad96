package com.cytavel.abtest.core.net

/** Base URL of the experiment server per environment tag; "" is production. */
object UrlMapHolder {

    @JvmStatic
    val urlMap: MutableMap<String, String> = hashMapOf(
        "dev" to "https://dev-abapi.mobility-cn.example/",
        "fat" to "https://fat-abapi.mobility-cn.example/",
        "uat" to "https://uat-abapi.mobility-cn.example/",
        "vuat" to "https://uat-abapi.mobility-cn.example/",
        "pre" to "https://pre-abapi.mobility-cn.example/",
        "pro" to "https://abapi.mobility.example/",
        "" to "https://abapi.mobility.example/"
    )
}
