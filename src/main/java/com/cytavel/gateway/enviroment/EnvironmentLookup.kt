package com.cytavel.gateway.enviroment

import com.cytavel.networking.http.core.HttpClient

/**
 * Url facts of a biz type that do not depend on a registered handler.
 */
object EnvironmentLookup {

    /**
     * Gateway path of the biz type, "" for none or an unknown type.
     */
    @JvmStatic
    fun bizPath(bizType: String): String =
        BizTypeEnum.values().firstOrNull { it.bizType == bizType }?.apiPath ?: ""

    /**
     * Url used when no handler gives one: the platform and its auth service are served from the
     * network config's base url; other types have none ("").
     */
    @JvmStatic
    fun fallbackUrl(bizType: String): String = when (bizType) {
        BizTypeEnum.PLATFORM.bizType, BizTypeEnum.AUTH.bizType -> HttpClient.config.baseUrl ?: ""
        else -> ""
    }
}

fun getApiPath(bizType: String): String = EnvironmentLookup.bizPath(bizType)

fun getApiUrl(bizType: String): String = EnvironmentLookup.fallbackUrl(bizType)
