package com.cytavel.vehicle.ui.region

import com.cytavel.mapbundle.LocationManager

/**
 * The city and district codes vehicle requests carry by default: those of the current location,
 * empty while none is known.
 */
object RegionDefaults {

    @JvmStatic
    fun getCityCode(): String = LocationManager.getInstance().cityCode ?: ""

    @JvmStatic
    fun getAdCode(): String = LocationManager.getInstance().adCode ?: ""
}
