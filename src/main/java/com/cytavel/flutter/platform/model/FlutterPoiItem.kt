/*
 * Mutable holder for one point of interest, with location points, type and area codes, contact
 * fields and nested sub-items; every field starts null except distance, which starts at 0.
 */
package com.cytavel.flutter.platform.model

class FlutterPoiItem {
    var latLonPoint: FlutterLatLonPoint? = null
    var title: String? = null
    var snippet: String? = null
    var typeDes: String? = null
    var typeCode: String? = null
    var adCode: String? = null
    var adName: String? = null
    var poiId: String? = null
    var distance: Int = 0
    var direction: String? = null

    var provinceName: String? = null
    var provinceCode: String? = null
    var cityName: String? = null
    var cityCode: String? = null
    var enter: FlutterLatLonPoint? = null
    var exit: FlutterLatLonPoint? = null
    var businessArea: String? = null
    var parkingType: String? = null
    var shopID: String? = null
    var postcode: String? = null
    var website: String? = null
    var email: String? = null
    var tel: String? = null
    /**
     * Nested entries use FlutterSubPoiItem, whose distance is a nullable Int, unlike this class's
     * non-null Int.
     */
    var subPois: List<FlutterSubPoiItem>? = null
}
