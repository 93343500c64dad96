/*
 * Named event presets; each getter builds a new HLMapCustomEvent, so businessInfo put on one
 * access is not seen by the next.
 */
package com.cytavel.map.ubt.event

object HLMapCustomEventValues {

    //searching

    /**
     * poi搜索
     */
    val HL_MAP_POI_SEARCH: HLMapCustomEvent
        get() = HLMapCustomEvent("map.poi.search")

    /**
     * 路线搜索
     */
    val HL_MAP_ROUTE_SEARCH: HLMapCustomEvent
        get() = HLMapCustomEvent("map.route.search")

    /**
     * 地址反查
     */
    val HL_MAP_LOCATION_REGEOCODE: HLMapCustomEvent
        get() = HLMapCustomEvent("triggerExpose_Map_Rgc_Statistics", "aiplt")

}
