/*
 * Converts an AMap SubPoiItem into a flat model, returning null for null input. The source's
 * subName, snippet and subTypeDes are each stored twice: under a short name (sname, address, type)
 * and under their native names.
 */
package com.cytavel.map.model.poi

import com.amap.api.services.poisearch.SubPoiItem

class HLSubPoiItem {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * -1 until a source distance is copied.
     */
    var distance: Int = -1
    var name: String = ""
    var sname: String = ""
    var address: String = ""
    var poiID: String = ""
    var type: String = ""

    // --------高德原生数据
    var subName: String = ""
    var snippet: String = ""
    var subTypeDes: String = ""

    companion object {
        /**
         * Only the point has a fallback: a missing point gives 0.0 coordinates, and other values
         * are copied as given.
         */
        fun convertAMapData(subPoi: SubPoiItem?): HLSubPoiItem? {
            return subPoi?.let {
                HLSubPoiItem().apply {
                    this.distance = subPoi.distance
                    this.name = subPoi.title
                    this.sname = subPoi.subName
                    this.address = subPoi.snippet
                    this.longitude = subPoi.latLonPoint?.longitude ?: 0.0
                    this.latitude = subPoi.latLonPoint?.latitude ?: 0.0
                    this.poiID = subPoi.poiId
                    this.type = subPoi.subTypeDes
                    this.subName = subPoi.subName
                    this.snippet = subPoi.snippet
                    this.subTypeDes = subPoi.subTypeDes
                }
            }
        }
    }
}
