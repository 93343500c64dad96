/*
 * Supplies the mini-program container with API permission groups and dialog text, and marks
 * runtime scopes as granted for an app. initConfig fills configMap from string resources,
 * getConfigurationList turns each group's API names into Config entries, and checkPermission maps
 * scopeMap's Android permissions onto scope states through the manager proxy. The companion state
 * is shared across the process: configMap must be filled before checkPermission does anything, and
 * lastAppId remembers the last app checked so the one-argument overload can repeat that check.
 */
package com.cytavel.bifrost.manager

import android.Manifest
import android.content.Context
import android.util.Log
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.permission.service.LocalAuthPermissionManager
import com.mpaas.mriver.base.permission.Config
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy
import com.yanzhenjie.permission.c_2

class CustomApiPermissionConfigProxy : ApiPermissionConfigProxy {

    companion object {
        /**
         * Set only by a checkPermission call that passes both early-return checks, so it stays
         * null until then and the one-argument overload does nothing before that.
         */
        private var lastAppId: String? = null
        /**
         * Read by CustomPermissionDialog to pick per-app text from appDialogConfig; nothing in
         * this file assigns it.
         */
        var currentAppId: String? = null
        // 用于存储全局的配置文本
        val configMap = mutableMapOf<String, PermissionConfig>()

        // 用于存储动态的配置信息，key 是 appId
        val appDialogConfig = mutableMapOf<String, HashMap<String, PermissionConfig>>()
        /**
         * Maps a scope name to the Android permissions it needs; nine scopes have empty arrays,
         * which checkPermission skips, so their state is never set here.
         */
        private val scopeMap = mutableMapOf<String, Array<String>>().apply {
            put("camera", arrayOf(Manifest.permission.CAMERA))
            put(
                "album", arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
            put(
                "location", arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            put(
                "audioRecord", arrayOf(
                    Manifest.permission.RECORD_AUDIO
                )
            )
            put(
                "file", arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
            put("bluetooth", arrayOf())
            put("contact", arrayOf())
            put("mainCity", arrayOf())
            put("clipBoard", arrayOf())
            put("ta_tb_auth", arrayOf())
            put("alirun", arrayOf())
            put("invoiceTitle", arrayOf())
            put("address", arrayOf())
            put("userInfo", arrayOf())
        }

        fun checkPermission(context: Context) {
            checkPermission(lastAppId, context)
        }

        fun checkPermission(appId: String?, context: Context) {
            if (appId.isNullOrEmpty()) {
                return
            }
            // Returns until initConfig has filled configMap, so earlier calls do not record
            // lastAppId either.
            if (configMap.isNullOrEmpty()) {
                return
            }
            Log.d("ConfigProxy", "checkPermission")
            lastAppId = appId
            val apiPermissionConfigManagerProxy = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)
            // Only grants and never revokes: when c_2.b returns true for the camera array, state
            // "scope.camera" becomes true, and otherwise the manager's existing state is left
            // alone.
            scopeMap.forEach { (scope, permissions) ->
                if (permissions.isNotEmpty()) {
                    //检查是否有权限
                    if (c_2.b(context, *permissions)) {
                        apiPermissionConfigManagerProxy.setPermissionState(appId, "scope.$scope", true)
                    }
                }
            }
        }

        /**
         * Replaces any earlier map for the same appId; the dialog looks entries up by permission
         * name or by "cameraStorage".
         */
        fun initAppDialogConfig(appId: String, config: HashMap<String, PermissionConfig>) {
            appDialogConfig[appId] = config
        }

        fun initConfig(context: Context) {
            Log.d("ConfigProxy", "initConfig")
            // Clearing first makes repeated calls rebuild exactly the five groups below.
            configMap.clear()
            configMap["camera"] = PermissionConfig(context.getString(R.string.permission_title_camera), context.getString(R.string.permission_desc_camera), arrayOf("scan"))
            configMap["album"] = PermissionConfig(context.getString(R.string.permission_title_storage), context.getString(R.string.permission_desc_storage), arrayOf("saveImage", "saveVideosToPhotosAlbum"))
            configMap["location"] = PermissionConfig(context.getString(R.string.permission_title_location), context.getString(R.string.bifrost_permission_location), arrayOf("getLocation", "getCurrentLocation"))
            configMap["audioRecord"] = PermissionConfig(context.getString(R.string.permission_title_audio), context.getString(R.string.permission_desc_audio), arrayOf("startAudioRecord"))
            configMap["file"] = PermissionConfig(context.getString(R.string.permission_title_storage), context.getString(R.string.permission_desc_storage), arrayOf("saveFile", "getFileInfo"))
        }

    }

    /**
     * Each API name becomes one Config with the group passed twice; after initConfig, camera gives
     * (scan, camera, camera) and album gives two entries, eight in all, in insertion order.
     */
    override fun getConfigurationList(): List<Config> {
        val list = mutableListOf<Config>()
        for (entry in configMap.entries) {
            val group = entry.key
            val config = entry.value
            for (key in config.api) {
                val configDto = Config(key, group, group)
                list.add(configDto)
            }
        }
        // Runs on every call; repeating it changes nothing, because already filtered arrays lose
        // no more entries.
        fixBluetooth()
        return list
    }

    /**
     * 修复权限
     */
    private fun fixBluetooth() {
        val mpermission = LocalAuthPermissionManager.b
        // For a key with a non-empty array, stores a new array without the two Bluetooth
        // permission strings; missing or empty keys stay untouched.
        fun keyCallBack(key: String) {
            mpermission[key]?.takeIf { it.isNotEmpty() }?.let {
                val toTypedArray = arrayListOf<String>()
                it.forEach { arrayValue ->
                    if (arrayValue != "android.permission.BLUETOOTH" && arrayValue != "android.permission.BLUETOOTH_ADMIN") {
                        toTypedArray.add(arrayValue)
                    }
                }
                mpermission[key] = toTypedArray.toTypedArray()
            }
        }
        keyCallBack("enableBluetooth")
        keyCallBack("connectBLEDevice")
        keyCallBack("openBluetoothAdapter")
        keyCallBack("getBeacons")
    }

}
