/*
 * Models a recommendation result's payload: the recommended stops, the containing AOI, the stop
 * source and any other AOIs.
 */
package com.cytavel.map.model.recommend

import java.util.ArrayList

/**
 * Default lists are built anew for each instance, so instances never share them; only aoiInfo may
 * be null.
 */
data class SmartRecommendData(
        var recommendStopsResultList: ArrayList<SmartRecommendPoint> = arrayListOf(),   //推荐停车点
        var aoiInfo: AoiInfo? = null,                                                   //所在AOI
        var source: String = "",                                                        //停车点来源
        var otherAoiInfos: ArrayList<AoiInfo> = arrayListOf()                           //其他AOI的集合
) {

    override fun toString(): String {
        return "SmartRecommendData(recommendStopsResultList=$recommendStopsResultList, aoiInfo=$aoiInfo, source=$source, otherAoiInfos=$otherAoiInfos)"
    }
}
