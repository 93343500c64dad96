/*
 * Holds the inputs for a place search: keys, centre point, search type, filters and paging. By
 * default it runs an AMap keyword search for page 1 of 20 results with extensions "all".
 */
package com.cytavel.map.model.poi

class HLPoiQueryParams {

    var appKey: String = ""
    var secretKey: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    /**
     * Set to one of the two companion constants.
     */
    var poiSearchType: String = POI_SEARCH_TYPE_AMAP_KEY_WORD
    var useType: String = ""
    var types: String = ""
    var cityLimit: Boolean = false
    var cityCode: String = ""
    var keyWord: String = ""
    var isDistanceSort: Boolean = false
    var requireSubPoi: Boolean = false
    var pageSize: Int = 20
    /**
     * Page numbering starts at 1.
     */
    var pageNum: Int = 1

    var ctgr: String = ""

    var extensions: String = "all"
    var distance: Int = -1
    var geofenceId: String = ""

    internal var apiABType: String = "V5"

    companion object {
        const val POI_SEARCH_TYPE_AMAP_KEY_WORD = "poi_search_amap_key_word"
        const val POI_SEARCH_TYPE_HELLO_SMART = "poi_search_hello_smart"
    }
}
