/*
 * Runs a "smartPoiSearch" keyword query, which can be narrowed by city and location, against the
 * map LBS service. searchSmartPois builds a SmartPoiArg0 from the city code, keyword, optional
 * coordinates, sub-POI flag, A/B type and page size. It signs the serialized JSON the same way the
 * other managers do and posts it through HLMapLbsRepo. The reply is handled as in
 * PoiSearchManager2: placeholders for items that cannot be converted, an empty list when pois is
 * missing, and error info every time.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.net.api.HLPoiSmartSearchRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiWebResult
import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.map.model.poi.PoiData
import com.cytavel.map.model.poi.SmartPoiArg0

object SmartPoiSearchManager {

    suspend fun searchSmartPois(params: HLPoiQueryParams): HLPoiWebResult {
        val result = HLPoiWebResult()
        val smartPoiArg0 = SmartPoiArg0()
        smartPoiArg0.city = params.cityCode
        smartPoiArg0.keywords = arrayListOf(params.keyWord)
        // Coordinates are sent only when both are above zero: 22.3 and 114.1 set a location, while
        // 0.0 or any negative value on either axis sends none.
        if (params.latitude > 0.0 && params.longitude > 0.0) {
            smartPoiArg0.location = HLLatLonPoint(params.latitude, params.longitude)
        }
        // The sub-POI flag is sent as the integer 1 or 0 rather than as a boolean.
        smartPoiArg0.children = if (params.requireSubPoi) {
            1
        } else {
            0
        }
        smartPoiArg0.abType = params.apiABType
        // Unlike PoiSearchManager2, no page number is set here, so only the page size goes out.
        smartPoiArg0.offset = params.pageSize

        val arg = GsonUtils.toJson(smartPoiArg0)
        val timestamp = System.currentTimeMillis().toString()
        val poiArg1 = PoiArg1()
        poiArg1.timestamp = timestamp
        poiArg1.appKey = params.appKey
        poiArg1.src = SignManager.SRC_TYPE
        val signature = SignManager.computeSignature(arg, params.secretKey, timestamp)
        poiArg1.signature = signature
        val request = HLPoiSmartSearchRequest()
        request.arg0 = arg
        request.arg1 = poiArg1
        request.method = "smartPoiSearch"
        val poiSearchResult = HLMapLbsRepo.getSmartPoiSearchResult(request)
        if (poiSearchResult.isSuccess) {
            poiSearchResult.data?.let {
                it.data?.pois?.let { pois ->
                    result.pois = pois.mapTo(ArrayList()) {
                        PoiData.convertServicePoiData(it) ?: HLPoiItem()
                    }
                } ?: run {
                    result.pois = arrayListOf()
                }
            }
        }
        result.errorInfo = HLPoiErrorInfo(poiSearchResult.code, poiSearchResult.msg ?: "")
        return result
    }
}
