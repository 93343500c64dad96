/*
 * Holds four request metadata strings, each defaulting to empty when not supplied.
 */
package com.cytavel.map.model.regeo

data class ReGeoArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
