package com.cytavel.vehicleplatform.utils

import com.cytavel.mapbundle.LocationManager

/** The city code of the current location, empty when unknown. */
fun getCityCode(): String = LocationManager.getInstance().cityCode ?: ""

/** The district (ad) code of the current location, empty when unknown. */
fun getAdCode(): String = LocationManager.getInstance().adCode ?: ""
