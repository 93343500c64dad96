/*
 * Holds one sub-POI as nullable string fields that start empty. The companion function turns it
 * into an HLSubPoiItem: null strings become empty, and distance and the comma-separated location
 * are parsed with NumberParser.
 */
package com.cytavel.map.model.poi

import com.cytavel.map.util.NumberParser

class SubPoiData {

    /**
     *  地点ID
     */
    var id: String? = ""

    /**
     *  地点名称
     */
    var name: String? = ""

    /**
     *  坐标
     */
    var location: String? = ""

    /**
     *  地址信息
     */
    var address: String? = ""

    /**
     *  距地点距离
     */
    var distance: String? = ""

    /**
     *  二级分类
     */
    var subType: String? = ""

    /**
     *  二级分类code
     */
    var typeCode: String? = ""

    /**
     *  别名
     */
    var sname: String? = ""

    companion object {
        /**
         * Returns null for a null subPoi. Otherwise it copies id, name, sname, address and subType
         * with null mapped to "", and a null distance becomes 0.
         */
        fun convertServiceSubPoiData(subPoi: SubPoiData?): HLSubPoiItem? {
            return subPoi?.let {
                HLSubPoiItem().apply {
                    poiID = it.id ?: ""
                    name = it.name ?: ""
                    sname = it.sname ?: ""
                    address = it.address ?: ""
                    type = it.subType ?: ""
                    distance = it.distance?.let { d -> NumberParser.parseIntOrDefault(d) } ?: 0

                    // The text before the first comma goes to longitude and the text after it to
                    // latitude, so "116.3,39.9" passes "116.3" and "39.9" to NumberParser.
                    if (!it.location.isNullOrEmpty()) {
                        try {
                            longitude =
                                it.location?.split(",")?.get(0)?.let { l ->
                                    NumberParser.parseDoubleOrDefault(l)
                                } ?: 0.toDouble()

                            // If location has no comma, get(1) throws; the catch keeps the
                            // longitude already set and leaves latitude unassigned.
                            latitude =
                                it.location?.split(",")?.get(1)?.let { la ->
                                    NumberParser.parseDoubleOrDefault(la)
                                } ?: 0.toDouble()
                        } catch (e: Exception) {
                            // a malformed location is ignored
                        }
                    }

                }
            }
        }
    }

}
