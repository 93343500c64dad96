/*
 * Jackson-mapped response wrapper with status, info code, message and DriveRouteData; unknown JSON
 * fields are ignored.
 */
package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteEntity(
    var status: Int = 0,

    var infoCode: Int = 0,

    var info: String? = "",

    var data: DriveRouteData? = null
    )
