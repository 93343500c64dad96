/*
 * Exposes native methods to web pages under the hybrid service name "business/hitch". Each
 * @HybridMethod forwards the JS call to a DriverAuthMethodService with a ServiceCallContext. Most
 * contexts carry the hosting activity, and some also carry this service or its jsCallbackHandler
 * so the auth service can answer the page. When no auth service is available, every call returns
 * without doing anything. onActivityResult answers the page for OCR and photo results, matched to
 * the JS call by callback ID.
 */
package com.cytavel.driverauthmethod.hybrid

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.web.util.BitmapUtil
import com.cytavel.routerprotocol.service.driverauth.DriverAuthServiceLocator
import com.cytavel.routerprotocol.service.driverauth.jscall.DriverAuthMethodService
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext
import org.json.JSONObject

@HybridService(name = "business/hitch")
open class HybridDriverAuthService : BaseHybridService() {

    /**
     * Resolved on first access and then cached, null included, so a null from the locator at that
     * moment keeps every method a no-op for the life of this instance.
     */
    val authService: DriverAuthMethodService? by lazy {
        DriverAuthServiceLocator.getDriverAuthService()?.getDriverAuthMethodService()
    }

    /**
     * 关闭打开的webview
     *
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun closeWebView(jsCallProto: JsCallProto) {
        // Behaves exactly like jumpToHomeByvehicle.
        jumpToHomeByvehicle(jsCallProto)
    }

    /**
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun jumpToHomeByvehicle(jsCallProto: JsCallProto) {
        authService?.jumpToHomeByvehicle(buildServiceCallContext(), jsCallProto)
    }

    /**
     * 司机APP首页
     *
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun jumpToDriverHome(jsCallProto: JsCallProto) {
        authService?.jumpToDriverHome(buildServiceCallContext(), jsCallProto)
    }

    /**
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun openHitchWebview(jsCallProto: JsCallProto) {
        authService?.openHitchWebview(
            buildServiceCallContext().apply {
                // Passes this hybrid service along so the auth service can work through it.
                baseHybridService = this@HybridDriverAuthService
            }, jsCallProto
        )
    }

    @HybridMethod
    fun downloadHelloTripAPP(jsCallProto: JsCallProto) {
        authService?.downloadHelloTripAPP(buildServiceCallContext(), jsCallProto)
    }

    /**
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun getDriverLicenseOcrInfo(jsCallProto: JsCallProto) {
        authService?.getDriverLicenseOcrInfo(
            buildServiceCallContext().apply {
                baseHybridService = this@HybridDriverAuthService
            }, jsCallProto
        )
    }

    /**
     * 打开人脸识别
     *
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun openFaceLiveness2(jsCallProto: JsCallProto) {
        authService?.openFaceLiveness2(
            buildServiceCallContext().also {
                // The callback handler travels in the context so the auth service can reply to the
                // JS call.
                it.jsCallbackHandler = jsCallbackHandler
            }, jsCallProto
        )
    }

    /**
     * 拍照
     *
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun hitchTakePhotos(jsCallProto: JsCallProto) {
        authService?.hitchTakePhotos(
            buildServiceCallContext().apply {
                baseHybridService = this@HybridDriverAuthService
            }, jsCallProto
        )
    }

    /**
     * Native方法 获取渠道名称
     *
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun getChannelName(jsCallProto: JsCallProto) {
        authService?.getChannelName(buildServiceCallContext().also {
            it.jsCallbackHandler = jsCallbackHandler
        }, jsCallProto)
    }

    /**
     * 发送事件日志
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun sendEventLog(jsCallProto: JsCallProto) {
        authService?.sendEventLog(buildServiceCallContext(), jsCallProto)
    }

    /**
     * JS给Native发送事件消息
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun sendEventToNative(jsCallProto: JsCallProto) {
        // Unlike the other methods, this one sends no context at all.
        authService?.sendEventToNative(null, jsCallProto)
    }

    /**
     * 获取本地储存
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun getStorageValue(jsCallProto: JsCallProto) {
        authService?.getStorageValue(
            buildServiceCallContext().also {
                it.jsCallbackHandler = jsCallbackHandler
            }, jsCallProto
        )
    }

    /**
     * 保存本地储存数据
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun setStorageValue(jsCallProto: JsCallProto) {
        authService?.setStorageValue(
            buildServiceCallContext(), jsCallProto
        )
    }

    /**
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun kickLogout(jsCallProto: JsCallProto) {
        authService?.kickLogout(
            buildServiceCallContext().also {
                it.jsCallbackHandler = jsCallbackHandler
            }, jsCallProto
        )
    }

    /**
     * 通知Native审核时切换城市
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun auditCityChanged(jsCallProto: JsCallProto) {
        authService?.auditCityChanged(
            ServiceCallContext().apply {
                // This context holds only the web view, not the activity.
                webView = this@HybridDriverAuthService.webView
            }, jsCallProto
        )
    }

    /**
     * 检查权限
     * @param jsCallProto Js调用原型
     */
    @HybridMethod
    fun helloDriveCheckPermission(jsCallProto: JsCallProto) {
        authService?.helloDriveCheckPermission(
            buildServiceCallContext().also {
                it.jsCallbackHandler = jsCallbackHandler
            }, jsCallProto
        )
    }

    /**
     * 生成ServiceCallContext
     */
    private fun buildServiceCallContext() = ServiceCallContext().apply {
        context = activity
    }

    /**
     * When set, it sees every activity result before the request-code checks below.
     */
    private var easyCaptureOrPick: EasyCaptureOrPick? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // It runs before the request-code checks, so it also receives results for codes 1003 and
        // 1004.
        easyCaptureOrPick?.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_HITCH_PARSE_OCR -> {
                // JS is answered only when the result is RESULT_OK and both extras are non-empty;
                // otherwise the page gets no reply.
                if (resultCode != Activity.RESULT_OK) return
                val callbackId = data?.getStringExtra(KEY_CALLBACK_ID) ?: ""
                val result = data?.getStringExtra(KEY_SCAN_CODE_RESULT) ?: ""
                if (callbackId.isNotEmpty() && result.isNotEmpty()) {
                    jsCallbackHandler.callbackOk(result, callbackId)
                }
            }
            REQUEST_CODE_HITCH_PHOTOS_NEW -> {
                // Without data there is nothing to send. isAlbum defaults to 0 when absent, and a
                // photo is sent only with a non-empty path and a non-null callbackId.
                data ?: return
                val photoPath = data.getStringExtra("path")
                val callbackId = data.getStringExtra("callbackId")
                val isAlbum = data.getIntExtra("isAlbum", 0)
                if (!TextUtils.isEmpty(photoPath) && callbackId != null) {
                    sendImageToJs(photoPath, isAlbum, callbackId)
                }
            }
        }
    }


    /**
     * 从相册或拍照选择照片后，发送照片至网页
     *
     * @param photoPath  照片路径
     * @param callbackId 回调ID
     */
    private fun sendImageToJs(photoPath: String?, isAlbum: Int? = null, callbackId: String?) {
        // An empty path returns without any reply to JS.
        if (TextUtils.isEmpty(photoPath)) {
            return
        }
        try {
            // decodeFile returns null for a file it cannot decode, which leads to callbackFail
            // below.
            val bitmap = BitmapFactory.decodeFile(photoPath)
            val base64Str = BitmapUtil.encodeBitmapToBase64(bitmap)
            // JS is answered with the photo only when both the bitmap and its Base64 text are
            // non-null, otherwise with a failure.
            if (bitmap != null && base64Str != null) {
                val photoJson = JSONObject()
                photoJson.put("photoStr", base64Str)
                photoJson.put("width", bitmap.width)
                photoJson.put("height", bitmap.height)
                photoJson.put("photoPath", photoPath)
                photoJson.put("isAlbum", isAlbum)
                // The reply carries the Base64 image, its pixel size, the file path and isAlbum.
                jsCallbackHandler.callbackOk(photoJson, callbackId)
            } else {
                jsCallbackHandler.callbackFail(callbackId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "HybridHitchService"

        /**
         * Request codes tell results apart in onActivityResult; this class handles 1003 and 1004.
         */
        const val REQUEST_CODE_HITCH_ROUTE_ADD = 1001
        const val REQUEST_CODE_HITCH_SCAN_CODE = 1002
        const val REQUEST_CODE_HITCH_PARSE_OCR = 1003
        const val REQUEST_CODE_HITCH_PHOTOS_NEW = 1004
        const val REQUEST_CODE_DRIVER_LIFE_ELECTRIC_EQUIP_AUTH = 1005

        /**
         * Intent extra keys; the OCR branch reads KEY_CALLBACK_ID and KEY_SCAN_CODE_RESULT.
         */
        const val KEY_CALLBACK_ID = "key_callback_id"
        const val KEY_SCAN_CODE_RESULT = "key_scan_code_result"
        const val KEY_PARSE_OCR_PARAM = "key_parse_ocr_param"
        const val EXPRESS_COMMON_ADDRESS_START = "expressCommonAddressStart"
        const val EXPRESS_COMMON_ADDRESS_END = "expressCommonAddressEnd"

    }
}
