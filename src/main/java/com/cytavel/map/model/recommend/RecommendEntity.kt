/*
 * Top-level envelope of an integer status and optional RecommendData; Jackson ignores unknown JSON
 * properties when binding it.
 */
package com.cytavel.map.model.recommend

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendEntity(
    var status: Int = 0,
    var data: RecommendData? = null
)
