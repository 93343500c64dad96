/*
 * Holds one reverse-geocode result: formatted address, optional address component and points of
 * interest.
 */
package com.cytavel.map.model.regeo

import java.util.ArrayList

data class ReGeoCode(
        var formattedAddress: String = "",
        var addressComponent: ReGeoAddress? = null,
        var pois: ArrayList<ReGeoPoi> = arrayListOf()
)
