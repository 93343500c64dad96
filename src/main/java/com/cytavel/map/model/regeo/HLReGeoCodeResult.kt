/*
 * Bundles one reverse-geocode outcome: the originating query, the converted address, error info
 * and AMap AOI items, each null until set.
 */
package com.cytavel.map.model.regeo

import com.amap.api.services.geocoder.AoiItem
import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * 逆地址解析结果
 */
//aoiItems:aoi列表
class HLReGeoCodeResult {
    var reGeoQuery: HLReGeoCodeQuery? = null
    var reGeoAddress: HLReGeoAddress? = null
    var errorInfo: HLLBSErrorInfo? = null
    var aoiItems: List<AoiItem>? = null
}
