/*
 * Opens a code-scanning screen for a tiny app after asking for the camera permission, and returns
 * the scan outcome to the JavaScript callback. doAction shows a camera rationale dialog. On grant
 * it records the "camera" state, and openScanPage starts CaptureActivity for result with request
 * code 1001, keeping the callback in the companion. The outcome arrives later through the static
 * handlerScanResult, which replies once and clears that callback. Because there is a single static
 * slot, a scan started before the previous one returns replaces the earlier callback, and
 * onFinalized also clears it.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.zxing.activity.CaptureActivity
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.permission.PermissionListener
import com.cytavel.bundlelibrary.permission.PermissionRequester
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy

/**
 * 扫码
 */
@BifrostService(name = "scancode")
class BiFrostScanAPI : BaseBiFrostPlugin() {
    override fun onInitialized() {
    }

    override fun doAction(
        context: Activity, tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // Kept in the companion, so each call overwrites the id from any earlier caller.
        tempTinyAppId = tinyAppId
        try {
            if (params["method"] == "openScanCodeController") {
                val perms = arrayOf(
                    Manifest.permission.CAMERA
                )
                // Title and message come from string resources, and the message resource is reused
                // in the denial toast.
                PermissionRequester.requestPermissionsWithRationale(
                    context,
                    // 相机权限弹窗标题
                    context.getString(2131820928),
                    // 相机权限弹窗说明
                    context.getString(2131820922),
                    object : PermissionListener {
                        override fun onPermissionGranted() {
                            RVProxy.get(ApiPermissionConfigManagerProxy::class.java)
                                .setPermissionState(tinyAppId, "camera", true)
                            openScanPage(context, params, callback)
                        }

                        // On denial the user sees a long toast, and the JavaScript side gets
                        // success false.
                        override fun onPermissionDenied() {
                            Log.e(
                                "CaptureActivity", " Permission denied"
                            )
                            Toast.makeText(
                                context, context.getString(2131820922),
                                Toast.LENGTH_LONG
                            ).show()
                            callback(
                                JSONObject().apply {
                                    put("success", false)
                                    put("message", "相机权限被拒绝")
                                })
                        }
                    },
                    true,
                    *perms
                )

            }
        } catch (e: Exception) {
            callback(
                JSONObject().apply {
                    put("success", false)
                    put("message", "扫码功能异常: ${e.message}")
                })
        }
    }

    override fun onFinalized() {
        // Dropping the stored callback means a scan result delivered after this point produces no
        // reply.
        resultCallback = null
    }


    /**
     * showAlbum is passed as a nullable Boolean, so an absent value becomes a null extra. This
     * runs from the grant listener, outside doAction's try block.
     */
    private fun openScanPage(
        context: Activity,
        params: JSONObject, callback: (JSONObject) -> Unit
    ) {
        val intent = Intent(context, CaptureActivity::class.java)
        intent.putExtra("showAlbum", params["showAlbum"] as Boolean?)
        context.startActivityForResult(intent, 1001)
        // The callback is stored statically because the result comes back through
        // handlerScanResult, not through this instance.
        resultCallback = callback
    }

    companion object {
        var resultCallback: ((JSONObject) -> Unit)? = null
        var tempTinyAppId: String? = ""

        /**
         * JvmStatic makes this callable as a static method from Java. For success true and
         * scanResult "abc" it replies {success: true, result: "abc"}; for false it replies without
         * a result. Clearing afterwards makes any repeat call a no-op.
         */
        @JvmStatic
        fun handlerScanResult(success: Boolean, scanResult: String?) {
            if (success) {
                resultCallback?.invoke(JSONObject().apply {
                    put("success", true)
                    put("message", "扫码成功")
                    put("result", scanResult)
                })
            } else {
                resultCallback?.invoke(JSONObject().apply {
                    put("success", false)
                    put("message", "扫码失败或用户取消")
                })
            }
            resultCallback = null
        }

    }
}
