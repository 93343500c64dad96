/*
 * Declares the Retrofit calls behind HLMapLbsRepo. Each method posts one request object as the
 * body and returns an unstarted Call, whose response body is decoded into a HiResponse wrapping a
 * result entity. Nothing goes over the network until the Call is executed or enqueued, which the
 * repo does through awaitHiResponse. Retrofit generates the implementation from these annotations,
 * and HLMapNetClient supplies the instance.
 */
package com.cytavel.map.model.net.service

import com.cytavel.map.model.blacklist.BlackListEntity
import com.cytavel.map.model.drivepoint.DrivePointEntity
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
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * A Retrofit Call can be executed only once, which is why the repo asks this interface for a new
 * Call on each request.
 */
interface HLMapService {

    /**
     * The request object is turned into the body by whatever converter the Retrofit instance was
     * built with, so its field names decide the sent keys.
     */
    @POST
    fun getSmartPoiSearchResult(@Body request: HLPoiSmartSearchRequest): Call<HiResponse<PoiSearchEntity>>

    @POST
    fun getRecommendPointResult(@Body request: HLRecommendRequest): Call<HiResponse<RecommendEntity>>

    @POST
    fun getSmartRecommendResult(@Body request: HLSmartRecommendRequest): Call<HiResponse<SmartRecommendEntity>>

    @POST
    fun getDriveRoute(@Body request: HLDriveRouteRequest): Call<HiResponse<DriveRouteEntity>>

    @POST
    fun getDriveRouteById(@Body request: HLDriveRouteByIdRequest): Call<HiResponse<DriveRouteByIdEntity>>

    @POST
    fun getWalkRoute(@Body request: HLWalkRouteRequest): Call<HiResponse<WalkRouteEntity>>

    @POST
    fun getDrivePointResult(@Body request: HLDrivePointRequest): Call<HiResponse<DrivePointEntity>>

    /**
     * Shares PoiSearchEntity with getSmartPoiSearchResult, so a change to that entity affects how
     * both responses are decoded.
     */
    @POST
    fun getGeofenceSearchResult(@Body request: HLPoiSearchRequest): Call<HiResponse<PoiSearchEntity>>

    @POST
    fun getBlackListResult(@Body request: HLLBSBlackListRequest): Call<HiResponse<BlackListEntity>>

    @POST
    fun getReGeoCodeResult(@Body request: HLReGeoCodeRequest): Call<HiResponse<ReGeoCodeEntity>>
}
