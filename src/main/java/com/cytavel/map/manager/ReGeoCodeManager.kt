/*
 * Reverse-geocodes a point on Dispatchers.Default through AMap's GeocodeSearch and wraps the
 * address, the AOI list and the error code in an HLReGeoCodeResult that keeps the original query.
 * When SignManager.containsErrorCode matches the AMap error code, the query is relabelled and
 * handed to ReGeoCodeManager2.reverseGeocode, and that result replaces the AMap one.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.toGDLatLngPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 逆地理编码
 */
internal object ReGeoCodeManager {

    suspend fun reGeoCode(context: Context, reGeoCodeQuery: HLReGeoCodeQuery): HLReGeoCodeResult {
        return withContext(Dispatchers.Default) {
            //只有失败的时候该数据才会有值
            var errorCode = 0
            var errorInfo = ""
            var reGeoCodeResult = HLReGeoCodeResult().apply {
                this.reGeoQuery = reGeoCodeQuery
            }
            //经纬度
            val latLonPoint = reGeoCodeQuery.point?.toGDLatLngPoint()
            //查询函数封装
            val regeocodeQuery = RegeocodeQuery(
                latLonPoint,
                reGeoCodeQuery.radius,
                reGeoCodeQuery.layLonType
            )
            regeocodeQuery.extensions = "all"

            var regeoCodeAddress: RegeocodeAddress? = null
            // An AMapException keeps its SDK code and message, and any other exception becomes
            // code -1000 with an empty message; in both cases the address stays null, so the
            // result carries only the query and errorInfo.
            try {
                regeoCodeAddress = GeocodeSearch(context).getFromLocation(regeocodeQuery)
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorInfo = e.message ?: ""
            } catch (e: Exception) {
                errorCode = -1000
            }

            if (regeoCodeAddress != null) {
                reGeoCodeResult.reGeoAddress =
                    HLReGeoAddress.convertAMapReGeoAddress(regeoCodeAddress)
                reGeoCodeResult.aoiItems = regeoCodeAddress.aois
            }

            reGeoCodeResult.errorInfo = HLLBSErrorInfo(errorCode, errorInfo)

            // 高德检票是否有错
            if (!SignManager.containsErrorCode(errorCode)) {
                // When SignManager does not match the code, the AMap result is returned as is,
                // whether or not it holds an address.
                return@withContext reGeoCodeResult
            }

            // 如果高德出错
            reGeoCodeQuery.reGeoQueryType = "regeo_query_type_hello"
            // The caller's query object is relabelled before the fallback call, and the fallback
            // result fully replaces the AMap one, so any address or AOI items set above are
            // dropped.
            reGeoCodeResult = ReGeoCodeManager2.reverseGeocode(reGeoCodeQuery)
            // The caller's query status becomes "2" when the fallback's errorCode is 0 and "3" for
            // any other code; it is left untouched if the fallback has no errorInfo.
            reGeoCodeResult.errorInfo?.let {
                reGeoCodeQuery.status =
                    if (it.errorCode == 0) "2" else "3"
            }
            reGeoCodeResult
        }
    }

}
