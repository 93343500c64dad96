/*
 * Holds style values as nullable strings, each marked StringProperty and bound to StyleParser.
 * borderRadius can also be read as a four-corner list that is computed on the first call and
 * reused afterwards.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.StyleParser

@TargetParser(targetClazz = StyleParser::class)
class StyleViewModel {

    @StringProperty
    var opacity: String? = null

    @StringProperty
    var borderRadius: String? = null

    // Cached four-part split of borderRadius; empty when it is not exactly four values
    private var borderRadiusArray : List<String>? = null
    fun borderRadiusArray() : List<String> {
        // Returns the cached list, whether empty or not, so the result reflects borderRadius as it
        // stood on the first call.
        borderRadiusArray?.let {
            return it
        }
        borderRadius?.let {
            if (it.isBlank().not()) {
                // Splits on single spaces, so "4 4 4 4" gives four entries. A double space adds an
                // empty entry, and "4px" alone gives one, so the size check below fails in both
                // cases.
                val array = "${borderRadius?.trim()}".split(" ").map {
                    it.trim()
                }
                if (array.size == 4) {
                    borderRadiusArray = array
                    return array
                }
            }
        }
        // Null, blank or non-four-part input caches and returns an empty list.
        return arrayListOf<String>().also {
            borderRadiusArray = it
        }
    }

    @StringProperty
    var borderWidth: String? = null

    @StringProperty
    var borderStyle: String? = null

    @StringProperty
    var borderColor: String? = null

    @StringProperty
    var background: String? = null


}
