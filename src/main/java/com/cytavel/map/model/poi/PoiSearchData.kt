/*
 * Search result payload: an optional suggestion plus a POI list, empty by default.
 */
package com.cytavel.map.model.poi

class PoiSearchData{
    /**
     * 推荐信息，推荐的poi和推荐的关键词
     */
    var suggestion: SuggestionData? = null

    /**
     * poi 列表
     */
    var pois: List<PoiData> = ArrayList()
}
