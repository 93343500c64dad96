/*
 * Mutable latitude and longitude pair, defaulting to 0.0, 0.0.
 */
package com.cytavel.map.model.base

data class HLLatLonPoint(
    var lat: Double = 0.0,
    var lng: Double = 0.0
)
