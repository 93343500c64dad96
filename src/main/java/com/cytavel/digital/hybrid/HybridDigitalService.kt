/*
 * Exposes native device and face-verification functions to web pages under the hybrid service name
 * "business/sk". skDeviceInfo gathers device, storage, network, battery and identifier values on a
 * worker thread. It then waits for the asynchronous OAID lookup, serializes the map with Gson and
 * answers the JavaScript callback on the UI thread. startSKFaceVerify ensures the camera
 * permission is held, asking for it when needed, before startFaceAuth runs the face check and
 * reports its outcome. The helpers return fallback values (0, false, "Unknown" or an empty string)
 * when they catch an error.
 */
package com.cytavel.digital.hybrid

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.permission.PermissionMessages
import com.cytavel.bundlelibrary.util.MacAddressUtils
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.cheatdetection.CheatDetector
import com.cytavel.digital.R
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.FaceAuthProvider
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.oaid.OaidHelper
import com.cytavel.publicbundle.utils.AppSettingsHelper
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

@HybridService(name = "business/sk")
class HybridDigitalService : BaseHybridService() {

    @HybridMethod
    fun skDeviceInfo(jsCallProto: JsCallProto) {
        // The work runs off the main thread because reading /proc, storage stats and system
        // services can block. Replies are posted back to the UI thread later.
        Thread(Runnable {
            try {
                val activity = activity
                val path = Environment.getDataDirectory()
                // StatFs on the data directory supplies the totalSize and freeSize byte counts
                // below.
                val stat = StatFs(path.path)
                val deviceInfo: MutableMap<String, Any?> = HashMap()
                deviceInfo["os"] = "Android"
                deviceInfo["appVersion"] = AppUtils.getAppVersionName()
                deviceInfo["manufacturer"] = DeviceUtils.getManufacturer()
                deviceInfo["deviceModel"] = DeviceUtils.getModel()
                deviceInfo["network"] = NetworkUtils.getNetworkType(this.activity)
                deviceInfo["imei"] = AppSettingsHelper.getImei(activity)
                deviceInfo["imsi"] = AppSettingsHelper.getSubscriberId(activity)
                deviceInfo["ssid"] = getSSID()
                deviceInfo["bssid"] = getWifiBSSID(activity)
                // Memory and storage sizes are sent as strings, while screen size, root, SDK level
                // and the emulator info keep their own types in the JSON.
                deviceInfo["memory"] = getMemory().toString()
                // This is sent as "1" when the battery is charging or full, and "0" otherwise.
                deviceInfo["batteryChargeStatus"] = if (batteryChargeStatus) "1" else "0"
                deviceInfo["osVersion"] = DeviceUtils.getSDKVersionName()
                deviceInfo["totalSize"] = stat.totalBytes.toString()
                deviceInfo["freeSize"] = stat.freeBytes.toString()
                deviceInfo["screenWidth"] = ScreenUtils.getScreenWidth()
                deviceInfo["screenHeight"] = ScreenUtils.getScreenHeight()
                deviceInfo["root"] = DeviceUtils.isDeviceRooted()
                deviceInfo["Mac"] = MacAddressUtils.getMacAddress(activity)
                deviceInfo["AndroidID"] = PrivacyMeta.getAndroidId(activity)
                deviceInfo["deviceBuildVersion"] = Build.VERSION.SDK_INT
                // iccid is always sent as an empty string.
                deviceInfo["iccid"] = ""
                deviceInfo["boottime"] = com.cytavel.bundlelibrary.util.ContextUtils.getBootTime()
                deviceInfo["isEmulator"] = CheatDetector.getInstance().getEmulatorDetectInfo()
                // The map is only serialized inside the OAID callback, so oaid is the last key
                // added and nothing is sent until the lookup answers. A null or empty OAID is
                // stored as an empty string.
                OaidHelper.getOaid(this.activity.application.applicationContext as Application) { oaid: String? ->
                    deviceInfo["oaid"] = if (TextUtils.isEmpty(oaid)) "" else oaid
                    val text = GsonUtils.toJson(deviceInfo)
                    Log.e("digitalDeviceInfo", "keys=" + deviceInfo.keys)
                    // The reply is skipped when the activity is null, finishing or destroyed, so
                    // the page gets no callback in that case.
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(Runnable { jsCallbackHandler.callbackOk(text, jsCallProto.callbackId) })
                    }
                }
            } catch (e: Exception) {
                // Errors thrown before the OAID request, such as from StatFs or a helper, are
                // traced and reported as callbackFail on the UI thread. As above, this only
                // happens while the activity is still alive.
                val activity = activity
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    activity.runOnUiThread(Runnable {
                        traceException(
                            e,
                            "digitalDeviceInfo"
                        )
                        jsCallbackHandler.callbackFail(jsCallProto.callbackId)
                    })
                }
            }
        }).start()
    }

    @HybridMethod
    fun startSKFaceVerify(jsCallProto: JsCallProto) {
        try {
            val context = activity
            val protoModel = jsCallProto.model
            val callbackId = jsCallProto.callbackId
            // Face auth starts at once when the camera permission is already held. Otherwise a
            // permission prompt, using the app's title and description strings, decides the path.
            if (!AndPermission.hasPermissions(context, *necessaryPermissions)) {
                PlatformPermission.getInstance().requestPermission(
                    context, context.getString(R.string.permission_title),
                    context.getString(R.string.permission_desc),
                    object : PlatformPermissionCallback() {
                        override fun onGranted(permissions: List<String>?) {
                            super.onGranted(permissions)
                            startFaceAuth(protoModel, callbackId)
                        }

                        override fun onDenied(
                            deniedPermissions: List<String>,
                            grantedPermissions: List<String>?
                        ) {
                            super.onDenied(deniedPermissions, grantedPermissions)
                            // If the user blocked the prompt permanently, the settings dialog lets
                            // them grant it by hand. Its return action checks the permission
                            // again, then either starts face auth or fails the callback.
                            if (AndPermission.hasAlwaysDeniedPermission(context, *necessaryPermissions)) {
                                PermissionMessages.showSettingsDialog(
                                    context,
                                    deniedPermissions,
                                    {
                                        if (AndPermission.hasPermissions(context, *necessaryPermissions)) {
                                            startFaceAuth(protoModel, callbackId)
                                        } else {
                                            jsCallbackHandler.callbackFail(callbackId)
                                        }
                                    })
                            } else {
                                // A plain denial, without the permanent block, fails the
                                // JavaScript call immediately.
                                jsCallbackHandler.callbackFail(callbackId)
                            }
                        }
                    },
                    Manifest.permission.CAMERA
                )
            } else {
                startFaceAuth(protoModel, callbackId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These permissions are checked before face auth; only the camera is listed.
     */
    private val necessaryPermissions: Array<String?> = arrayOf(
        Manifest.permission.CAMERA
    )

    /**
     * Reads the first line of /proc/meminfo, which on Linux is MemTotal in kB, and converts it to
     * bytes. For example, "MemTotal:  3809284 kB" splits on whitespace into [MemTotal:, 3809284,
     * kB], giving 3809284 × 1024 = 3900706816. An IOException returns 0.
     */
    private fun getMemory(): Long {
        try {
            val localFileReader = FileReader("/proc/meminfo")
            var result: Long = 0
            val localBufferedReader = BufferedReader(localFileReader, 8192)
            // use closes the reader once the single line has been read.
            val str = localBufferedReader.use { it.readLine() }
            val arrayOfString = str.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            result = arrayOfString[1].toInt() * 1024L
            return result
        } catch (e: IOException) {
        }
        return 0
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast; passing a null receiver returns the last
     * battery intent without keeping a receiver registered. The result is true only for CHARGING
     * or FULL. A missing intent, the -1 default for an absent status, or any exception gives
     * false.
     */
    private val batteryChargeStatus: Boolean
        private get() {
            try {
                val intentFilter =
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED)

                //注册，接受系统电池信息广播
                val batteryStatus =
                    activity.application.applicationContext.registerReceiver(null, intentFilter)
                        ?: //如果这个广播不存在，说明是不正常的
                        return false
                val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return false
        }

    /**
     * Returns the connected network name without the surrounding quotes Android adds, so
     * "\"HomeNet\"" becomes HomeNet. Unquoted names, names of two characters or fewer, a missing
     * manager or connection info, and errors all give "Unknown".
     */
    private fun getSSID(): String {
        try {
            //获取连接的wifi名称
            val wifiManager =
                activity.application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (wifiManager != null) {
                val wifiInfo = wifiManager.connectionInfo
                if (wifiInfo != null) {
                    val ssid = wifiInfo.ssid
                    if (ssid != null && ssid.length > 2 && ssid[0] == '"' && ssid[ssid.length - 1] == '"') {
                        return ssid.substring(1, ssid.length - 1)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return "Unknown"
    }

    companion object {
        /**
         * On Android 8.1 (O_MR1) and above, this returns an empty string unless
         * ACCESS_FINE_LOCATION is granted. Below that level it reads the BSSID directly. A null
         * BSSID is passed through unchanged, and a caught error gives an empty string.
         */
        private fun getWifiBSSID(context: Context): String? {
            try {
                //获取wifiManager
                val wifiManager =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

                //获取连接的wifi的BSSID
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    if (!AndPermission.hasPermissions(
                            context,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        return ""
                    }
                    val info =
                        wifiManager.connectionInfo
                    return info.bssid
                } else {
                    val info = wifiManager.connectionInfo
                    return info.bssid
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return ""
        }
    }

    /**
     * Both outcomes are reported through callbackOk: verifyState 1 marks success and 0 marks
     * failure, with the failure message in msg. The failure code and the success data are not
     * passed to the page.
     */
    private fun startFaceAuth(data: String?, callbackId: String) {
        val faceAuthConfig =
            FaceAuthConfig(
                activity, data
            )
        FaceAuthManager.startFaceAuth(
            faceAuthConfig,
            object : FaceAuthProvider.AuthListener2 {

                override fun onAuthFail(code: String?, msg: String?) {
                    val result: MutableMap<String, Any?> = HashMap()
                    result["verifyState"] = 0
                    result["msg"] = msg
                    jsCallbackHandler.callbackOk(GsonUtils.toJson(result), callbackId)
                }

                override fun onAuthSuccess(successData: AuthSuccessData?) {
                    val result: MutableMap<String, Any> = HashMap()
                    result["verifyState"] = 1
                    jsCallbackHandler.callbackOk(GsonUtils.toJson(result), callbackId)
                }
            })
    }
}
