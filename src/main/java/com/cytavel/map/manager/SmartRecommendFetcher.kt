/*
 * Sends a signed smart recommendation request and copies its points and AOI data into a result. It
 * mirrors RecommendPointFetcher: the query fields are serialized to JSON, signed with the secret
 * key and a millisecond timestamp, sent through HLMapLbsRepo, and the response code and message
 * are always recorded, while points, aoiInfo and otherAoiInfos are only copied from a successful
 * response carrying data.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLSmartRecommendRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.recommend.SmartRecommendArg0
import com.cytavel.map.model.recommend.SmartRecommendArg1

object SmartRecommendFetcher {

    private const val TAG = "HLWebSmart"

    suspend fun fetchSmartRecommendPoints(query: HLSmartRecommendPointQuery): HLSmartRecommendPointResult {
        val result = HLSmartRecommendPointResult()
        result.recommendQuery = query

        val webClient = HLMapLbsRepo

        // Besides point and radius, the body carries abType, userActionFeature, batchRet and
        // userGuid, in this constructor order.
        val arg0 = SmartRecommendArg0(
                query.point, query.radius, query.abType, query.userActionFeature, query.batchRet, query.userGuid
        )
        val arg0Str = GsonUtils.toJson(arg0)
        // One millisecond string feeds both the signature and the timestamp field, keeping them
        // equal.
        val transactionId = System.currentTimeMillis().toString()
        val appKey = query.appKey
        val sign = SignManager.computeSignature(arg0Str, query.secretKey, transactionId)
        val arg1 = SmartRecommendArg1(
                timestamp = transactionId,
                appKey = appKey,
                src = "ANDROID_SDK",
                signature = sign
        )
        val hiResponse = webClient.getSmartRecommendPointResult(HLSmartRecommendRequest().apply {
            this.arg0 = arg0Str
            this.arg1 = arg1
        })


        // Points and AOI info are only filled in when the call succeeded and carried data
        hiResponse.takeIf { it.isSuccess }?.data?.data?.let {
            result.recommendPoints = it.recommendStopsResultList
            result.aoiInfo = it.aoiInfo
            result.otherAoiInfos = it.otherAoiInfos
        }

        // Filled even on failure; a null message is stored as an empty string.
        result.errorInfo = HLLBSErrorInfo(
            hiResponse.code,
            hiResponse.msg ?: ""
        )

        return result
    }
}
