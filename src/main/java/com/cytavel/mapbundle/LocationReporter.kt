/*
 * Sends location and reverse-geocoding metrics to HuskyAPM as string maps. reportLocation takes a
 * start time from the caller, counts a fix as successful when errorCode is 0, and on its first
 * call also reports reverse geocoding with the same elapsed time.
 */
package com.cytavel.mapbundle

import android.os.SystemClock
import com.amap.api.location.AMapLocation
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.publicbundle.logger.Logger2

object LocationReporter {

    /**
     * Cleared after the first report, so isFirst is "1" only once per process.
     */
    private var isFirstLocation = true

    private var isFirstReGeo = true

    const val SDK_VERSION = "1.0.0"

    fun reportLocation(startTime: Long, location: AMapLocation) {
        val endTime = SystemClock.elapsedRealtime()
        Logger2.debug("endTime: $endTime")
        // For example, a start of 1000 and an end of 1450 give locationTime "450"; startTime has
        // to come from SystemClock.elapsedRealtime for the difference to hold.
        val time = endTime - startTime
        val map = hashMapOf(
            Pair("categoryId", "AlgorithmMap"),
            Pair("eventId", "algorithmMap.location.info"),
            Pair("locationTime",  "$time"),
            Pair("isSuccess", if (location.errorCode == 0) "1" else "0"),
            Pair("sdkVersion", SDK_VERSION),
            Pair("locationType", "${location.locationType}"),
            Pair("isFirst", if (isFirstLocation) "1" else "0"),
            Pair("errorCode", "${location.errorCode}")
        )
        HuskyAPM.saveCustomLog(map)
        Logger2.debug("Location Type:${location.locationType}")
        if (isFirstLocation) {
            isFirstLocation = false
            reportReGeo(time, location)
        }
    }

    fun reportReGeo(time: Long, location: AMapLocation) {
        //逆地址解析成功失败判断 逆地址解析 cityCode,adCode
        var isSuccess = false
        // Reverse geocoding counts as successful only when both cityCode and adCode are non-empty.
        if (location.cityCode.isNotEmpty() && location.adCode.isNotEmpty()) {
            isSuccess = true
        }
        val map = hashMapOf(
            Pair("categoryId", "AlgorithmMap"),
            Pair("eventId", "algorithmMap.reGeo.info"),
            Pair("reGeoTime",  "$time"),
            Pair("sdkVersion", SDK_VERSION),
            Pair("isSuccess", if (isSuccess) "1" else "0")
        )
        HuskyAPM.saveCustomLog(map)
        isFirstReGeo = false
    }

    fun recordInfo(place: String, info: String) {

    }
}
