/*
 * Bridge plugin that serves the device location to tiny apps. On each call an A/B flag picks one
 * of two providers: HLLocationHandler or the older LocationManager. Each path first takes a cached
 * coordinate and replies at once if it has one. Only when the cached pair is exactly 0,0 does it
 * start a one-shot request, whose listener replies later. Every reply carries success and message,
 * plus latitude and longitude on success. Exceptions thrown while reading the cache or starting
 * the request become a failure reply.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLLocationHandler
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHost

/**
 * 地图定位api
 */
class BiFrostLocationAPI : BaseBiFrostPlugin() {
    companion object {
        const val LOCATION_API_KEY = "getLocation"
        const val TAG = "BiFrostLocationAPI"
    }

    /**
     * HLLocationHandler path. It tries the handler's last known location first and only falls back
     * to a one-shot request when that yields no usable coordinate.
     */
    private fun getNewLocation(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val businessInfo = HLLocationHandler.BusinessInfo(
                "YOUR_BUSINESS_ID",
                HLLocationHandler.BusinessType.BUS_SCENE_PLATFORM,
                "mPass_bridge_location",
                null
            )
            val params = HLLocationHandler.Params(
                true,
                true,
                1.toShort()
            )
            // Each listener method builds its own result and logs it through ErrorLogger before
            // replying, so the async outcome is traceable in the log.
            val listener = object : HLLocationHandler.LocationListener {
                override fun onFailure(errorCode: Int, errorMsg: String) {
                    val result = JSONObject()
                    result["success"] = false
                    result["message"] = errorMsg
                    ErrorLogger.log(TAG, "result  error = $result")
                    callback(result)
                }

                override fun onSuccess(location: HLLocation) {
                    val result = JSONObject()
                    result["success"] = true
                    result["message"] = "定位成功"
                    result["latitude"] = location.getLatitude()
                    result["longitude"] = location.getLongitude()
                    ErrorLogger.log(TAG, "result  success = $result")
                    callback(result)
                }
            }

            val lastKnownLocation = HLLocationHandler.getInstance().getLastKnownLocation()

            // A missing last known location falls back to 0.0, so "no cached fix" and a literal
            // 0,0 position both lead to a fresh request.
            var lat: Double = lastKnownLocation?.getLatitude() ?: 0.0
            var lng: Double = lastKnownLocation?.getLongitude() ?: 0.0

            // This result is filled only in the cached branch; the one-shot branch replies through
            // the listener instead.
            val result = JSONObject()
            ErrorLogger.log(TAG, "lat = $lat" + ",lng =  $lng")
            // Both coordinates must be zero. A null cache gives 0.0 and 0.0 and triggers
            // getOnceLocation, while 0.0 and 10.0 counts as a fix and is returned directly.
            if (lat.compareTo(0) == 0 && lng.compareTo(0) == 0) {
                HLLocationHandler.getInstance()
                    .getOnceLocation(
                        businessInfo,
                        listener,
                        params
                    )
            } else {
                result["success"] = true
                result["message"] = "定位成功"
                result["latitude"] = lat
                result["longitude"] = lng

                ErrorLogger.log(TAG, "init result success $result")
                callback(result)
            }
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["message"] = "定位失败"

            ErrorLogger.log(TAG, "init result failure  $result")
            callback(result)
        }
    }

    /**
     * LocationManager path. It uses the same zero-coordinate rule, reading the current LatLng
     * instead of a last known location.
     */
    private fun getOldLocation(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            var lat: Double = LocationManager.getInstance().getCurLatLng().latitude
            var lng: Double = LocationManager.getInstance().getCurLatLng().longitude

            // This single object is captured by the MapHost callbacks, so the async reply is
            // written into it after requestLocation returns.
            val result = JSONObject()

            if (lat.compareTo(0) == 0 && lng.compareTo(0) == 0) {
                LocationManager.getInstance().requestLocation(context, object : MapHost {
                    override fun onLocationFail(errorCode: Int, msg: String?) {
                        result["success"] = false
                        result["message"] = msg
                        callback(result)
                    }

                    override fun onLocationSuccess(location: AMapLocation?) {
                        result["success"] = true
                        result["message"] = "定位成功"
                        // A null location still gives a success reply, with null latitude and
                        // longitude.
                        result["latitude"] = location?.latitude
                        result["longitude"] = location?.longitude
                        callback(result)
                    }
                })
            } else {

                result["success"] = true
                result["message"] = "定位成功"
                result["latitude"] = lat
                result["longitude"] = lng

                callback(result)
            }
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["message"] = "定位失败"
            callback(result)
        }
    }

    /**
     * This returns true only when the app context exists and the A/B result's "enable" argument
     * parses to the integer 1. For example, "1" gives true, while "true", a missing key or a
     * missing app gives false.
     */
    private fun isLocationManagerDeprecated(): Boolean {
        return Utils.getApp()?.let { app ->
            val abTestResult =
                AbTestManager.getInstance().getAbTestResult(app, "202412261613156232", "202412261613161488")
                    .versionArgs
            abTestResult?.get("enable")?.toIntOrNull() == 1
        } ?: false
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // The flag is checked on every call, so a change in the A/B result switches the provider
        // for the next request without reinitialising the plugin.
        if (isLocationManagerDeprecated()) {
            getNewLocation(context, tinyAppId, params, callback, delegate)
        } else {
            getOldLocation(context, tinyAppId, params, callback, delegate)
        }
    }

    override fun onFinalized() {

    }

    override fun onInitialized() {

    }
}
