/*
 * Maps each client type to a host and path with no scheme; BaseUrlConfig adds the scheme.
 */
package com.caltalor.business.login.net

object BaseUrls {
    val baseUrls = mapOf(
        ClientTypeEnums.SK_BASE to "api-base.platform.example/api",
        ClientTypeEnums.SK_BUSINESS to "business.platform.example/api"
    )
}
