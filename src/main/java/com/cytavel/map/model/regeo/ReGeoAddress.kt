/*
 * Holds one reverse-geocoded address as administrative name and code strings, plus optional nested
 * neighborhood, building and street-number parts.
 */
package com.cytavel.map.model.regeo

import java.util.ArrayList

/**
 * Every field defaults to an empty string, null or an empty list, so an instance can be built with
 * no arguments.
 */
data class ReGeoAddress(
    val country: String = "",
    var province: String = "",
    var city: String = "",
    var district: String = "",
    val townShip: String = "",
    var cityCode: String = "",
    var adCode: String = "",
    var townCode: String = "",
    var neighborhood: ReGeoNeighborhood? = null,
    var building: ReGeoBuilding? = null,
    var streetNumber: ReGeoStreetNumber? = null,
    var businessAreas: ArrayList<ReGeoBusinessArea> = arrayListOf()
)
