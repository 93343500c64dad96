/*
 * Neighborhood name and type, both plain strings that default to empty.
 */
package com.cytavel.map.model.regeo

data class ReGeoNeighborhood(
        var name: String = "",
        var type: String = ""
)
