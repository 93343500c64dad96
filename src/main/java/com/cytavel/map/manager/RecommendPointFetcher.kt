/*
 * Builds a signed recommended-point request from a query, sends it through HLMapLbsRepo and folds
 * the response into a result. The query's point and radius become a JSON body, signed with the
 * query's secret key and a millisecond timestamp, and the result keeps the query, any points, and
 * the response code and message.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLRecommendRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.recommend.HLRecommendPointQuery
import com.cytavel.map.model.recommend.HLRecommendPointResult
import com.cytavel.map.model.recommend.RecommendArg0
import com.cytavel.map.model.recommend.RecommendArg1

object RecommendPointFetcher {


    suspend fun fetchRecommendPoints(query: HLRecommendPointQuery): HLRecommendPointResult {
        val result = HLRecommendPointResult()
        result.recommendQuery = query

        val webClient = HLMapLbsRepo

        val arg0 = RecommendArg0(query.point, query.radius)
        val arg0Str = GsonUtils.toJson(arg0)
        // The same millisecond string is signed and sent as timestamp, so both carry one value.
        val transactionId = System.currentTimeMillis().toString()
        val appKey = query.appKey
        // The signature covers arg0Str, the exact string placed in the request.
        val sign = SignManager.computeSignature(arg0Str, query.secretKey, transactionId)
        val arg1 = RecommendArg1(
                timestamp = transactionId,
                appKey = appKey,
                src = "ANDROID_SDK",
                signature = sign
        )
        val hiResponse = webClient.getRecommendPointResult(HLRecommendRequest().apply {
            this.arg0 = arg0Str
            this.arg1 = arg1
        })


        // Points are only filled in when the call succeeded and carried data
        hiResponse.takeIf { it.isSuccess }?.data?.data?.let {
            result.recommendPoints = it.recommendStopsResultList
        }

        // Set on every return, success or not; a null message becomes an empty string.
        result.errorInfo = HLLBSErrorInfo(
            hiResponse.code,
            hiResponse.msg ?: ""
        )

        return result
    }
}
