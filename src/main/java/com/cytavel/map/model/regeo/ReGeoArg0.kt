/*
 * Carries a reverse-geocoding query point, which may be null, and a radius that defaults to 500.
 */
package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

data class ReGeoArg0(
    var locations: HLLatLonPoint? = null,
    var radius: Float = 500f
)
