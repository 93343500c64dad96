package com.alnovel.business.h5config

import com.cytavel.gateway.core.config.BizConfig

/**
 * H5 settings of the driver-auth pages for one environment tag; H5UrlHelper rewrites this base to
 * the hitch main and driver-apply sites.
 */
class DriverAuthWebBundle(envTag: String) : BizConfig("com.cytavel.driverauth_library", envTag) {

    override fun getH5Url(): String = "https://m.rideapp.example/AppRideHitchH5/"

    fun getUrl(page: String): String = getH5Url() + page
}
