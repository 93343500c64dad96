/*
 * Holds banner settings as nullable strings and turns the inset string into a list of four
 * numbers.
 */
package com.cytavel.library.lego.helper.banner.model

data class AdBannerEntity(
    var bannerID: String? = null,
    var indicatorColor: String? = null,
    var indicatorSelectColor: String? = null,
    var edgeInsetsMake: String? = null
) {
    /**
     * Splits on commas, so "1,2,3,4" gives [1, 2, 3, 4]; a piece with spaces or non-digits, a null
     * string, or any count other than four gives null.
     */
    fun parseEdgeInsetsMake(): List<Int>? {
        val insets = mutableListOf<Int>()
        try {
            edgeInsetsMake?.let {
                it.split(",").forEach { s ->
                    insets.add(s.toInt())
                }
            }
        } catch (e: Exception) {
            return null
        }
        if (insets.size != 4) {
            return null
        }
        return insets
    }
}
