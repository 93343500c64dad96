/*
 * Nearest street and number, with direction, distance and location held as strings.
 */
package com.cytavel.map.model.regeo

data class ReGeoStreetNumber(
        var street: String = "",
        var number: String = "",
        var direction: String = "",
        var distance: String = "",
        var location: String = ""
)
