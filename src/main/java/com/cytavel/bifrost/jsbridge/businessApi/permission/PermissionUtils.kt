/*
 * Maps a scope name from a bridge call to a group of Android runtime permissions and reports
 * through one callback whether they are held, optionally asking for them first. The table built in
 * init gives each scope its permission names, the tiny-app scope names and the title and
 * description string resources. checkPermission looks the scope up, then either checks the group
 * directly or runs the platform request flow, which can fall back to a settings dialog on denial.
 * The paths shown each end in the callback with hasPermission, success and message.
 */
package com.cytavel.bifrost.jsbridge.businessApi.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.caltalor.hzk.R
import com.cytavel.bundlelibrary.permission.PermissionMessages
import com.cytavel.bundlelibrary.permission.SettingCancelListener
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

object PermissionUtils {

    /**
     * Keyed by the value of the "scope" parameter; the LinkedHashMap keeps the five entries in
     * insertion order.
     */
    private val permissionMap: MutableMap<String, BifrostPermission> = LinkedHashMap()

    init {
        permissionMap.put("location", BifrostPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION), arrayOf("location"),R.string.permission_location_title ,R.string.permission_location_description))
        permissionMap.put("camera", BifrostPermission(arrayOf(Manifest.permission.CAMERA), arrayOf("camera"),R.string.permission_camera_title,R.string.permission_camera_description))
        permissionMap.put("storage", BifrostPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE), arrayOf("file", "album"),R.string.permission_storage_title,R.string.permission_storage_description))
        // On Android 12 (S) and above the group is BLUETOOTH_CONNECT and BLUETOOTH_SCAN, below it
        // the older BLUETOOTH and BLUETOOTH_ADMIN; both add ACCESS_FINE_LOCATION, and the choice
        // is made once when the object is first initialised.
        permissionMap.put("bluetooth", BifrostPermission(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.ACCESS_FINE_LOCATION) else arrayOf(android.Manifest.permission.BLUETOOTH ,android.Manifest.permission.BLUETOOTH_ADMIN,android.Manifest.permission.ACCESS_FINE_LOCATION), arrayOf("bluetooth"),R.string.permission_bluetooth_title,R.string.permission_bluetooth_description))
        permissionMap.put("recordAudio", BifrostPermission(arrayOf(Manifest.permission.RECORD_AUDIO) , arrayOf("recordAudio"),R.string.permission_recordAudio_title,R.string.permission_recordAudio_description))
    }

    /**
     * Reads "scope", "request", "popTitle" and "popContent" from params; tinyAppId is used only
     * when the request flow reports a grant.
     */
    fun checkPermission(context: Activity, tinyAppId: String?, params: JSONObject, callback: (json:JSONObject) -> Unit) {
        // success is true on every path except an unknown scope, so a caller reads hasPermission
        // to learn whether the group is held.
        val successCallBack = { hasPermission:Boolean, successMessage:String ->
            var json = JSONObject()
            json["hasPermission"] = hasPermission
            json["success"] = true
            json["message"] = successMessage
            callback(json)
        }

        val failCallBack = { message:String ->
            var json = JSONObject()
            json["hasPermission"] = false
            json["success"] = false
            json["message"] = message
            callback(json)
        }

        // A missing scope becomes an empty string, which is not a key in the table, so it takes
        // the failure path below.
        val scene = params.getString("scope") ?: ""
        val permission = permissionMap[scene]
        if (permission == null) {
            failCallBack("场景不存在")
            return
        }
        // getBooleanValue yields false when "request" is absent, so the default is a check without
        // prompting.
        val request = params.getBooleanValue("request")
        // Caller-supplied popTitle and popContent replace the scope's default string resources.
        val popTitle = params.getString("popTitle") ?: context.getString(permission.popTitleId)
        var popContent = params.getString("popContent") ?: context.getString(permission.popContentId)
        var permissions = permission.permissions
        if (request) { //申请权限
            val requester = PlatformPermission.getInstance()
            requester.requestPermission(context, popTitle, popContent, object : PlatformPermissionCallback() {
                override fun onDenied(denied: List<String?>?, partiGranted: List<String?>?) {
                    // A null or empty denied list is treated as fully granted; otherwise the user
                    // is sent to the settings dialog.
                    if (denied != null && !denied.isEmpty()) {
                        PermissionMessages.showSettingsDialog(context, denied, { ->
                            val checkPermissions = AndPermission.hasPermissions(context, *denied.toTypedArray())
                            successCallBack(checkPermissions,if (checkPermissions) {"已授权"} else {"未授权"})
                        }, object : SettingCancelListener {
                            override fun onSettingCancel() {
                                successCallBack(false,"未授权")
                            }
                        }, true)
                    } else {
                        successCallBack(true,"已授权")
                    }
                }
                override fun onGranted(data: MutableList<String?>?) {
                    // Each mapped scope is recorded as granted for the tiny app under
                    // "scope.<name>". For example, storage writes "scope.file" and "scope.album".
                    // This happens only on this path, not after a grant made in settings.
                    for ( s in permission.scope){
                        RVProxy.get(ApiPermissionConfigManagerProxy::class.java).setPermissionState(tinyAppId,"scope.$s",true)
                    }
                    successCallBack(true,"已授权")
                }
            },*permissions)
        } else { //获取权限
            // Check-only path: the result from hasPermissions for the whole group is reported,
            // with the granted or not-granted message to match.
            val checkPermissions = AndPermission.hasPermissions(context, *permissions)
            successCallBack(checkPermissions,if (checkPermissions) {"已授权"} else {"未授权"})
        }
    }
}
