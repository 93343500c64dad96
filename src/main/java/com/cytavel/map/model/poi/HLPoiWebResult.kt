/*
 * Holds place items plus optional error info, empty by default.
 */
package com.cytavel.map.model.poi

class HLPoiWebResult {
    var errorInfo: HLPoiErrorInfo? = null
    var pois: List<HLPoiItem> = ArrayList()
}
