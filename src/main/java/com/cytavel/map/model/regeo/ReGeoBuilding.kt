/*
 * Names a building and its type; ReGeoAddress holds one as an optional part.
 */
package com.cytavel.map.model.regeo

data class ReGeoBuilding(
    var name: String = "",
    var type: String = ""
)
