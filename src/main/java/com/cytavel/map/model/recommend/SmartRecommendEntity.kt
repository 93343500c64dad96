/*
 * Top-level response: an integer status plus optional recommendation data.
 */
package com.cytavel.map.model.recommend

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SmartRecommendEntity(
        var status: Int = 0,
        var data: SmartRecommendData? = null
)
