/*
 * Top-level Jackson-mapped response with a status code and optional data; unknown JSON fields are
 * skipped.
 */
package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoCodeEntity(
        var status: Int = 0,
        var data: ReGeoData? = null
)
