/*
 * Answers permission and location questions from a tiny app, choosing the action from the "method"
 * string in params and replying through the callback with a JSONObject that carries "success" and
 * "message". Location permission and the location switch are answered synchronously. The four
 * dialog methods build a permission list and pass it to showPermissionDialog, which replies later
 * from its listener. A granted request is first recorded per tiny app in the
 * ApiPermissionConfigManagerProxy. An exception thrown while dispatching becomes a failure reply
 * that includes the exception message.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.businessApi.permission.PermissionUtils
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.permission.PermissionListener
import com.cytavel.bundlelibrary.permission.PermissionRequester
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.yanzhenjie.permission.AndPermission

@BifrostService(name = "bifrostPermission")
class BiFrostPermissionAPI : BaseBiFrostPlugin() {
    override fun onInitialized() {

    }

    /**
     * Tests params["method"] against each supported name in turn, and each branch builds its own
     * reply. Only the hasLocationPermission and isLocationEnabled branches reply before returning.
     * The dialog branches reply from the permission listener, and checkPermission leaves the reply
     * to PermissionUtils.
     */
    override fun doAction(
        context: Activity, tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            if (params["method"] == "hasLocationPermission") {
                val perms = arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )
                // AndPermission.hasPermissions is true only when every listed permission is
                // granted, so holding coarse location without fine location gives false.
                val result = AndPermission.hasPermissions(context, *perms)

                callback(JSONObject().apply {
                    put("hasLocationPermission", result)
                    put("success", true)
                    put("message", if (result) "已授权定位权限" else "未授权定位权限")
                })
            } else if (params["method"] == "showLocationPermissionDialog") {
                val perms = mutableListOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )
                // The scope name becomes both the stored key "scope.location" and the reply field
                // "locationAuthorized".
                showPermissionDialog(context, tinyAppId, params, "location", perms, callback)
            } else if (params["method"] == "showCameraPermissionDialog") {
                val perms = mutableListOf(
                    (Manifest.permission.CAMERA)
                )
                showPermissionDialog(context, tinyAppId, params, "camera", perms, callback)
            } else if (params["method"] == "showAlbumPermissionDialog") {
                // Album access asks for external storage read and write together.
                val perms = mutableListOf(
                    (Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    (Manifest.permission.READ_EXTERNAL_STORAGE),
                )
                showPermissionDialog(context, tinyAppId, params, "album", perms, callback)
            } else if (params["method"] == "showAudioRecordPermissionDialog") {
                val perms = mutableListOf(
                    (Manifest.permission.RECORD_AUDIO),
                )
                showPermissionDialog(
                    context,
                    tinyAppId,
                    params,
                    "audioRecord",
                    perms,
                    callback
                )
            } else if (params["method"] == "isLocationEnabled") {
                val mLocationManager1: LocationManager
                var enable: Boolean

                // The system location switch decides first: any LOCATION_MODE other than
                // LOCATION_MODE_OFF counts as enabled.
                try {
                    //获取定位服务开关
                    val locationMode =
                        Settings.Secure.getInt(
                            context.contentResolver,
                            Settings.Secure.LOCATION_MODE
                        )
                    //根据开关结果判断
                    enable = locationMode != Settings.Secure.LOCATION_MODE_OFF
                } catch (e: Settings.SettingNotFoundException) {
                    // 读取不到开关时，回退为检查 GPS 定位是否可用
                    try {
                        // This fallback checks only the GPS provider, so it reports false when GPS
                        // is off even if other providers are on.
                        mLocationManager1 =
                            context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        val locationProviders = LocationManager.GPS_PROVIDER
                        val providerPermitted = mLocationManager1.isProviderEnabled(
                            locationProviders
                        )
                        enable = providerPermitted
                    } catch (e: Exception) {
                        // A failure to reach the location service is reported as disabled, with
                        // success still true, not as an error.
                        enable = false
                    }
                }
                callback(JSONObject().apply {
                    put("isLocationEnabled", enable)
                    put("success", true)
                    put("message", if (enable) "已开启定位能力" else "未开启定位能力")
                })
            } else if (params["method"] == "checkPermission") {

                // The callback is handed on, so PermissionUtils produces this method's reply.
                PermissionUtils.checkPermission(context, tinyAppId, params, callback)
            }
        } catch (e: Exception) {
            // This also catches a missing or non-string popTitle or popContent, because
            // showPermissionDialog casts them before it requests anything.
            callback(
                JSONObject().apply {
                    put("success", false)
                    put("message", "出错拉")
                    put("exception", e.message)
                })
        }
    }

    /**
     * Shows a rationale dialog using params popTitle and popContent, then requests perms. The
     * listener answers once for the outcome. Reply keys are built from scope: for example, scope
     * "camera" stores "scope.camera" on grant and replies with "cameraAuthorized".
     */
    private fun showPermissionDialog(
        context: Context, tinyAppId: String?,
        params: JSONObject,
        scope: String,
        perms: MutableList<String>,
        callback: (JSONObject) -> Unit
    ) {
        PermissionRequester.requestPermissionsWithRationale(
            context,
            params["popTitle"] as String,
            params["popContent"] as String,
            object : PermissionListener {
                override fun onPermissionGranted() {
                    // The grant is stored for this tinyAppId before the reply is sent.
                    RVProxy.get(ApiPermissionConfigManagerProxy::class.java)
                        .setPermissionState(tinyAppId, "scope.${scope}", true)
                    callback(JSONObject().apply {
                        put("${scope}Authorized", true)
                        put("success", true)
                        put("message", "已授权权限")
                    })
                }

                override fun onPermissionDenied() {
                    callback(JSONObject().apply {
                        put("${scope}Authorized", false)
                        // A denial still reports success true. Callers must read
                        // "<scope>Authorized" to learn the outcome, because success false comes
                        // only from the exception path.
                        put("success", true)
                        put("message", "未授权权限")
                    })
                }
            },
            true,
            *perms.toTypedArray()
        )

    }

    override fun onFinalized() {
    }
}
