/*
 * Mutable holder for one sub point of interest nested in FlutterPoiItem.subPois; all fields start
 * null.
 */
package com.cytavel.flutter.platform.model

class FlutterSubPoiItem {
    var latLonPoint: FlutterLatLonPoint? = null
    var title: String? = null
    var snippet: String? = null
    var subTypeDes: String? = null
    var subName: String? = null
    var poiId: String? = null
    var distance: Int? = null
}
