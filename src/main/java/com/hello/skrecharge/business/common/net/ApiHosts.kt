package com.hello.skrecharge.business.common.net

/**
 * Hosts per client type for the dev, fat and uat environments.
 */
internal object ApiHosts {

    private const val API_HOST_MAIN = "api-topup.gateway.example/api"
    private const val BUSINESS_HOST_MAIN = "business-topup.gateway.example/api"

    /**
     * RetrofitManager keeps these hosts only for dev, fat and uat; other environments use its own
     * table.
     */
    val baseUrls = mapOf(
        ClientTypeEnums.SK_BASE to API_HOST_MAIN,
        ClientTypeEnums.SK_BUSINESS to BUSINESS_HOST_MAIN,
    )

    /**
     * Setting: a base url (scheme, host, port and path) that every SK client, and the SK login's,
     * sends to in place of its host in any environment, e.g. a server on this machine; null keeps
     * the hosts.
     */
    @JvmStatic
    @Volatile
    var baseUrl: String? = null

}
