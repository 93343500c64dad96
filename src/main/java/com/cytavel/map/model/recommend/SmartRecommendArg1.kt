/*
 * Groups four mutable string fields, each empty by default, with a toString that lists all four in
 * declaration order.
 */
package com.cytavel.map.model.recommend

data class SmartRecommendArg1(
        var timestamp: String = "",
        var appKey: String = "",
        var src: String = "",
        var signature: String = ""
) {
    override fun toString(): String {
        return "SmartRecommendArg1(timestamp=$timestamp, appKey=$appKey, src=$src, signature=$signature)"
    }
}
