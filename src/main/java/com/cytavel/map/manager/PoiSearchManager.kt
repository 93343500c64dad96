/*
 * Runs AMap keyword POI search, POI lookup by id and input-tip search as suspend calls on the IO
 * dispatcher, and turns the SDK results into HLPoiResult and HLPoiItem objects. Each method builds
 * an SDK query from HLPoiQueryParams, runs the blocking request inside async and awaits it at
 * once. Caught exceptions become an error code and message pair; code -1000 is used for anything
 * other than AMapException. When SignManager lists the error code, keyword search replaces its
 * AMap result with the one from SmartPoiSearchManager.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiSearch
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiResult
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * POI搜索管理类
 */
object PoiSearchManager {


    /**
     * 关键字搜索
     * 先调用高德接口，遇到特定错误码时改用V4接口
     * @param context 环境上下文
     * @param queryParams 查询参数
     * @return 查询Poi结果
     */
    suspend fun searchPoi(context: Context, queryParams: HLPoiQueryParams): HLPoiResult {
        return withContext(Dispatchers.IO) {
            val poiResult = HLPoiResult()
            poiResult.poiQueryParams = queryParams
            var query = PoiSearch.Query(
                queryParams.keyWord,
                queryParams.ctgr,
                queryParams.cityCode
            )
            query.pageSize = queryParams.pageSize
            query.pageNum = queryParams.pageNum
            query.requireSubPois(queryParams.requireSubPoi)
            query.cityLimit = queryParams.cityLimit
            query.isDistanceSort = queryParams.isDistanceSort
            query.extensions = queryParams.extensions
            var errCode = 0
            var errMsg = ""
            // Location is set only when both coordinates are above zero, so a zero or negative
            // coordinate leaves it null, and the distance bound below is then skipped as well.
            if (queryParams.latitude >0 && queryParams.longitude >0){
                query.location = LatLonPoint(queryParams.latitude,queryParams.longitude)
            }
            val result = async {
                try {
                    val poiSearch = PoiSearch(context, query)
                    // A distance of -1 means no bound, and a bound also needs a location.
                    if (queryParams.distance != -1 && query.location != null) {
                        poiSearch.bound =
                            PoiSearch.SearchBound(query.location, queryParams.distance)
                    }
                    val result = poiSearch.searchPOI()
                    return@async result
                }catch (e: AMapException) {
                    // errCode and errMsg are written inside the async block and read only after
                    // await returns, so the later checks see the values set here.
                    errCode = e.errorCode
                    errMsg = e.errorMessage
                    return@async null
                } catch (e: Exception) {
                    // Any other exception is recorded with code -1000 and its message, or an empty
                    // string when the message is null.
                    errCode = -1000
                    errMsg = e.message?:""
                    return@async null
                }
            }.await()

            // A null result or null pois list leaves poiItems unset; items that fail to convert
            // become empty HLPoiItem objects, so the list keeps the SDK's length and order.
            result?.pois?.let {
                poiResult.poiItems = it.map {
                    return@map HLPoiItem.convertAMapKeyWordsData(it)?:HLPoiItem()
                }
            }
            poiResult.errorInfo = HLPoiErrorInfo(errCode, errMsg)
            // Unless SignManager lists the code, the AMap result is returned as is; with no
            // exception the error info is code 0 and an empty message.
            if (!SignManager.containsErrorCode(errCode)) {
                return@withContext poiResult
            }
            //忽略本次搜索结果、走搜索流程
            queryParams.apiABType = "V4"
            val netPoiResult = SmartPoiSearchManager.searchSmartPois(queryParams)
            poiResult.poiItems = netPoiResult.pois
            poiResult.errorInfo = netPoiResult.errorInfo
            return@withContext poiResult
        }
    }

    /**
     * 根据id搜索
     * @param context 环境上下文
     * @param poiId poiId
     * @return 查询Poi结果
     */
    suspend fun searchPoiById(context: Context, poiId: String): HLPoiItem? {
        return  withContext(Dispatchers.IO) {
            // No query is given because the id lookup only needs poiId.
            val poiSearch = PoiSearch(context, null)
            val result = async {
                try {
                    return@async poiSearch.searchPOIId(poiId)
                }catch (e:Exception) {

                    // Failures are not reported here; the caller sees only what
                    // convertAMapKeyWordsData returns for a null result.
                    return@async null
                }

            }.await()
            return@withContext HLPoiItem.convertAMapKeyWordsData(result)
        }
    }

    /**
     * 输入提示搜索，出错时不设置poiItems
     * @param context 环境上下文
     * @param queryParams 查询参数
     * @return 查询Poi结果
     */
    suspend fun searchInputTips(context: Context, queryParams: HLPoiQueryParams): HLPoiResult {
        return withContext(Dispatchers.IO) {
            val designedResult = HLPoiResult()
            designedResult.poiQueryParams = queryParams
            var query = InputtipsQuery(queryParams.keyWord, queryParams.cityCode)
            query.cityLimit = queryParams.cityLimit

            if (queryParams.latitude >0 && queryParams.longitude >0){
                query.location = LatLonPoint(queryParams.latitude,queryParams.longitude)
            }

            var errCode = 0
            var errMsg = ""
            val result=
                async {
                    try {
                        val inputTips = Inputtips(context, query)
                        val tips = inputTips.requestInputtips()
                        return@async tips
                    }catch (e:AMapException) {
                        errCode = e.errorCode
                        errMsg = e.errorMessage
                        return@async null
                    } catch (e: Exception) {
                        errCode = -1000
                        errMsg = e.message?:""
                        return@async null
                    }
                }.await()
            // On error poiItems stays unset; tips that fail to convert become empty items.
            result?.let {
                designedResult.poiItems = it.map {
                    return@map HLPoiItem.convertAMapInputTipsData(tipsData = it)?:HLPoiItem()
                }
            }
            // Error info is always set, with code 0 and an empty message when no exception was
            // caught.
            designedResult.errorInfo = HLPoiErrorInfo(errCode, errMsg)
            return@withContext designedResult
        }
    }
}
