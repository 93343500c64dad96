/*
 * Turns a drive-point query into a signed request, sends it through HLMapLbsRepo and wraps the
 * answer in an HLDrivePointResult. The query's origin and destination fields are copied into
 * PointArg0 and serialized to JSON. That JSON, the query's secret key and the current time feed
 * SignManager. PointArg1 then carries the timestamp, the app key, a fixed client tag and the
 * signature.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.drivepoint.HLDrivePointQuery
import com.cytavel.map.model.drivepoint.HLDrivePointResult
import com.cytavel.map.model.drivepoint.PointArg0
import com.cytavel.map.model.drivepoint.PointArg1
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo

object DrivePointManager{

    /**
     * Suspends while the repository call runs. The returned result always carries the original
     * query and error info, even when no points come back.
     */
    suspend fun requestDrivePoint(query: HLDrivePointQuery): HLDrivePointResult {
        val result = HLDrivePointResult()
        result.drivePointQuery = query
        val point0 = PointArg0(origin = query.origin,
            destination = query.destination,
            destPoiEntryPoint = query.destPoiEntryPoint,
            destPoiExitPoint = query.destPoiExitPoint,
            destinationId = query.destinationId,
            destinationType = query.destinationType,
            destPointType = query.destPointType,
            originType = query.originType,
            originPointType = query.originPointType,
            originPoiEntryPoint = query.originPoiEntryPoint,
            originPoiExitPoint = query.originPoiExitPoint,
            destParentId = query.destParentId,
            destNavPoiId = query.destNavPoiId,
            originParentId = query.originParentId,
            originNavPoiId = query.originNavPoiId,
            originId = query.originId,
            abType = query.abType)
        val arg = GsonUtils.toJson(point0)

        val ts = System.currentTimeMillis().toString()
        val appKey = query.appKey
        // The signature is computed over the same arg string that is sent as arg0 and the same ts
        // that is sent in PointArg1.
        val sign = SignManager.computeSignature(arg, query.secretKey, ts)
        val arg1 = PointArg1(ts, appKey, "ANDROID_SDK", sign)

        val request = HLDrivePointRequest().apply {
            arg0 = arg
            this.arg1 = arg1
            method = "optRouteStartEnd"
        }

        val response = HLMapLbsRepo
            .getDrivePointResult(request)
        response
            .takeIf { it.isSuccess }
            ?.also {
                // Points are filled only when the response is successful and both nested data
                // levels are non-null; otherwise they keep their defaults.
                it.data?.also { drivePointEntity ->
                    drivePointEntity.data?.also {
                        result.drivePointOrigin = it.routeOriginOpt
                        result.drivePointDest = it.routeDestOpt
                    }
                }
            }
        // Set whatever the outcome, with a null message turned into an empty string.
        result.errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")
        return result
    }

}
