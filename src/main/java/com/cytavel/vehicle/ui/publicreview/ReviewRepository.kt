/*
 * Sends public-service review requests for a business type and suspends until each response
 * arrives. Each call gets a ReviewApi built from that business type's Retrofit instance in
 * GatewayRouter2, created on first use and reused after. Requests whose business type is "ecotaxi"
 * are built as the eco request types with fewer fields, and all others as the general types. Both
 * paths end in awaitHiResponse with an optional callback target.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiCallbackTarget
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.vehicle.ui.publicreview.model.api.EcoGetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.EcoOptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.GetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.OptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewParamEntity
import retrofit2.Call

object ReviewRepository {

    /**
     * Keyed by bizType. Entries are never removed, so each business type keeps one proxy for the
     * life of this object.
     */
    private val apiCache = HashMap<String, ReviewApi>()

    private fun getApi(bizType: String): ReviewApi {
        // On a miss, run creates the proxy and also stores it, so a second call with the same
        // bizType returns the cached instance.
        return (apiCache[bizType] ?: run {
            GatewayRouter2.getInstance().getRetrofit(bizType).create(
                ReviewApi::class.java
            ).also {
                apiCache[bizType] = it
            }
        })
    }

    /**
     * 获取评价信息
     */
    suspend fun fetchReviewInfo(
        entity: ReviewParamEntity,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<ReviewInfoEntity> {
        // Only the exact string "ecotaxi" takes the eco path. The order guid is sent as
        // journeyGuid together with positionCode, and userType, journeyLineId and the other entity
        // fields are dropped.
        val call: Call<HiResponse<ReviewInfoEntity>> = if (entity.bizType == "ecotaxi") {
            val ecoRequest = EcoGetReviewInfoRequest().apply {
                positionCode = entity.positionCode
                journeyGuid = entity.orderGuid
            }
            getApi(entity.bizType).postEcoGetReviewInfo(ecoRequest)
        } else {
            // Every other bizType copies nine fields from the entity one to one.
            val request = GetReviewInfoRequest().apply {
                this.orderGuid = entity.orderGuid
                this.positionCode = entity.positionCode
                this.userType = entity.userType
                this.journeyLineId = entity.journeyLineId
                this.paxOrderIdList = entity.paxOrderIdList
                this.usedHelloNavigator = entity.usedHelloNavigator
                this.source = entity.source
                this.hitchRate = entity.hitchRate
                this.packageId = entity.packageId
            }
            getApi(entity.bizType).postGetReviewInfo(request)
        }
        // Both branches yield the same Call type, so one await serves them. callbackTarget
        // defaults to null.
        return call.awaitHiResponse(callbackTarget)
    }

    /**
     * 选择评价
     */
    suspend fun submitReview(
        bizType: String,
        guid: String,
        userType: Int,
        qid: String = "",
        selectIndex: Int = -1,
        problemStyle: String,
        positionCode: Int = 1,
        journeyLineId: String = "",
        paxOrderIdList: List<String>? = null,
        callbackTarget: ApiCallbackTarget? = null,
        source: Int? = null,
        hitchRate: Int? = null,
        packageId: String? = null,
    ): HiResponse<Any?> {
        // For ecotaxi only guid, positionCode, qid, problemStyle and selectIndex are sent, as
        // journeyGuid, positionCode, problemGuid, problemStyle and problemChoiceIndex. userType
        // and the remaining optional parameters are ignored.
        val optCall: Call<HiResponse<Any?>> = if (bizType == "ecotaxi") {
            val request = EcoOptReviewInfoRequest().apply {
                journeyGuid = guid
                this.positionCode = positionCode
                problemGuid = qid
                this.problemStyle = problemStyle
                problemChoiceIndex = selectIndex
            }
            getApi(bizType).postEcoOptReviewInfo(request)
        } else {
            // Defaults pass through unchanged. A call without qid or selectIndex sends an empty
            // qid and index -1, and positionCode is 1 unless it is given.
            val request = OptReviewInfoRequest().apply {
                this.orderGuid = guid
                this.qid = qid
                this.selectIndex = selectIndex
                this.problemStyle = problemStyle
                this.positionCode = positionCode
                this.userType = userType
                this.journeyLineId = journeyLineId
                this.paxOrderIdList = paxOrderIdList
                this.source = source
                this.hitchRate = hitchRate
                this.packageId = packageId
            }
            getApi(bizType).postOptReviewInfo(request)
        }
        return optCall.awaitHiResponse(callbackTarget)
    }
}
