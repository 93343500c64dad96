/*
 * Pairs a query's parameters with its result items or error info.
 */
package com.cytavel.map.model.poi

class HLPoiResult {
    var errorInfo: HLPoiErrorInfo? = null
    var poiQueryParams: HLPoiQueryParams? = null
    var poiItems: List<HLPoiItem> = ArrayList()
}
