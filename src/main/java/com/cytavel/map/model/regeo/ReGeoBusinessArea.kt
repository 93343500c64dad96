/*
 * Describes one business area as plain strings, including its location; ReGeoAddress keeps a list
 * of these.
 */
package com.cytavel.map.model.regeo

data class ReGeoBusinessArea(
    var businessArea: String = "",
    var location: String = "",
    var name: String = "",
    var id: String = ""
)
