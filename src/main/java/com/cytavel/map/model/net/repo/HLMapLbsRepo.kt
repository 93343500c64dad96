/*
 * Exposes one suspend function per location-service request. Each function fetches the Retrofit
 * service from HLMapNetClient, builds the matching Call and suspends on awaitHiResponse until the
 * HiResponse arrives. The object keeps no state of its own, so calls are independent and may run
 * in any order from any coroutine. The optional ApiCallbackTarget is handed straight to
 * awaitHiResponse. The service is looked up again on every call rather than held here.
 */
package com.cytavel.map.model.net.repo

import com.cytavel.map.model.blacklist.BlackListEntity
import com.cytavel.map.model.drivepoint.DrivePointEntity
import com.cytavel.map.model.net.HLMapNetClient
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.api.HLDriveRouteByIdRequest
import com.cytavel.map.model.net.api.HLDriveRouteRequest
import com.cytavel.map.model.net.api.HLLBSBlackListRequest
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.api.HLPoiSmartSearchRequest
import com.cytavel.map.model.net.api.HLReGeoCodeRequest
import com.cytavel.map.model.net.api.HLRecommendRequest
import com.cytavel.map.model.net.api.HLSmartRecommendRequest
import com.cytavel.map.model.net.api.HLWalkRouteRequest
import com.cytavel.map.model.poi.PoiSearchEntity
import com.cytavel.map.model.recommend.RecommendEntity
import com.cytavel.map.model.recommend.SmartRecommendEntity
import com.cytavel.map.model.regeo.ReGeoCodeEntity
import com.cytavel.map.model.route.DriveRouteByIdEntity
import com.cytavel.map.model.route.DriveRouteEntity
import com.cytavel.map.model.route.WalkRouteEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiCallbackTarget
import com.cytavel.networking.http.core.awaitHiResponse

/**
 * A Kotlin object, so there is a single shared instance; since it has no fields, sharing it across
 * threads adds no state to guard.
 */
object HLMapLbsRepo {

    /**
     * Every function here builds a fresh Call, so repeating a request never reuses a Call that was
     * already run. When callbackTarget is left at its default, awaitHiResponse receives null.
     */
    suspend fun getBlackListResult(
        request: HLLBSBlackListRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<BlackListEntity> = HLMapNetClient.getLBSMapService().getBlackListResult(request)
        .awaitHiResponse(callbackTarget)

    suspend fun getDrivePointResult(
        request: HLDrivePointRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<DrivePointEntity> = HLMapNetClient.getLBSMapService().getDrivePointResult(request)
        .awaitHiResponse(callbackTarget)

    suspend fun getDriveRoute(
        request: HLDriveRouteRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<DriveRouteEntity> = HLMapNetClient.getLBSMapService().getDriveRoute(request)
        .awaitHiResponse(callbackTarget)

    suspend fun getDriveRouteById(
        request: HLDriveRouteByIdRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<DriveRouteByIdEntity> = HLMapNetClient.getLBSMapService().getDriveRouteById(request)
        .awaitHiResponse(callbackTarget)

    /**
     * Returns PoiSearchEntity, the same entity getSmartPoiSearchResult returns, so one parser
     * serves both kinds of search even though their request types differ.
     */
    suspend fun getGeofenceSearchResult(
        request: HLPoiSearchRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<PoiSearchEntity> = HLMapNetClient.getLBSMapService().getGeofenceSearchResult(request)
        .awaitHiResponse(callbackTarget)

    suspend fun getReGeoCodeResult(
        request: HLReGeoCodeRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<ReGeoCodeEntity> = HLMapNetClient.getLBSMapService().getReGeoCodeResult(request)
        .awaitHiResponse(callbackTarget)

    suspend fun getRecommendPointResult(
        request: HLRecommendRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<RecommendEntity> = HLMapNetClient.getLBSMapService().getRecommendPointResult(request)
        .awaitHiResponse(callbackTarget)

    suspend fun getSmartPoiSearchResult(
        request: HLPoiSmartSearchRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<PoiSearchEntity> = HLMapNetClient.getLBSMapService().getSmartPoiSearchResult(request)
        .awaitHiResponse(callbackTarget)

    /**
     * This is the one function whose name differs from the service method it calls,
     * getSmartRecommendResult, so renaming either side does not rename the other.
     */
    suspend fun getSmartRecommendPointResult(
        request: HLSmartRecommendRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<SmartRecommendEntity> = HLMapNetClient.getLBSMapService().getSmartRecommendResult(request)
        .awaitHiResponse(callbackTarget)

    suspend fun getWalkRoute(
        request: HLWalkRouteRequest,
        callbackTarget: ApiCallbackTarget? = null
    ): HiResponse<WalkRouteEntity> = HLMapNetClient.getLBSMapService().getWalkRoute(request)
        .awaitHiResponse(callbackTarget)
}
