/*
 * Jackson-mapped response wrapper carrying status, info code, message, by-id route data and an
 * impl string.
 */
package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteByIdEntity(
    var status: Int = 0,

    var infoCode: Int = 0,

    var info: String? = "",

    var data: DriveRouteByIdData? = null,

    var impl: String? = ""
    )
