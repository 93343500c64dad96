/*
 * Builds H5 page URLs from EnvConfig's current environment bundle, and derives hitch-main and
 * driver-apply URLs by swapping the AppRideHitchH5 path prefix; URLs without that exact prefix
 * come back unchanged.
 */
package com.alnovel.business.url

import com.alnovel.business.config.EnvConfig

/**
 * H5链接辅助工具
 *
 */
object H5UrlHelper {

    fun getUrl(page: String): String {
        return EnvConfig.h5Environment.getUrl(page)
    }

    fun getHitchMainUrl(page: String): String {
        return (getUrl(page)).replace("https://m.rideapp.example/AppRideHitchH5/", "https://m.rideapp.example/AppHitchMainH5/")
    }


    fun getHitchDriverApplyUrl(page: String): String {
        return (getUrl(page)).replace("https://m.rideapp.example/AppRideHitchH5/", "https://m.rideapp.example/AppHitchDriverApplyH5/")
    }
}
