/*
 * Builds driver-auth web page addresses from the environment currently held by
 * DriverAuthComponent.
 */
package com.alnovel.business.helper

import com.alnovel.business.environment.server.DriverAuthComponent

object DriverAuthH5Helper {
    
    fun getUrl(page: String): String {
        return DriverAuthComponent.h5Environment.getUrl(page)
    }

    /**
     * Swaps the base path from getUrl for the main H5 path; if the URL lacks that base, it comes
     * back unchanged.
     */
    fun getMainUrl(page: String): String {
        return getUrl(page).replace("https://m.carpool.example/AppCarpoolHitchH5/",
                "https://m.carpool.example/AppHitchMainH5/")
    }
    /**
     * Same swap as getMainUrl, but to the driver-apply H5 path.
     */
    fun getDriverApplyUrl(page: String): String {
        return getUrl(page).replace("https://m.carpool.example/AppCarpoolHitchH5/",
                "https://m.carpool.example/AppHitchDriverApplyH5/")
    }
}
