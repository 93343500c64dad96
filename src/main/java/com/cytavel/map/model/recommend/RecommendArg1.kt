/*
 * Data class of timestamp, appKey, src and signature strings, with equality comparing all four.
 */
package com.cytavel.map.model.recommend

data class RecommendArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
