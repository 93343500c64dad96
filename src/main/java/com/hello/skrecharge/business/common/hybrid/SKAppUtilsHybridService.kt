/*
 * Exposes native helpers to web pages under the hybrid service name "SKAppUtils", where each
 * @HybridMethod takes a JsCallProto and either navigates, delegates, or answers through the JS
 * callback handler keyed by callback id. Photo capture is handed to the driver auth method service
 * together with this service instance. The chosen photo comes back through onActivityResult, whose
 * intent extras carry the path, callback id and album flag, and callbackPhoto turns it into a
 * base64 JSON reply. Every method catches its own exceptions; skUserInfo and callbackPhoto then
 * report failure, while skBackHome and skTakePhotos send no callback.
 */
package com.hello.skrecharge.business.common.hybrid

import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.hello.skrecharge.business.common.model.entity.HomepageConfig
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.web.util.BitmapUtil
import com.cytavel.platform.service.mainpage.MainPageService
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.driverauth.DriverAuthServiceLocator
import com.cytavel.routerprotocol.service.driverauth.jscall.DriverAuthMethodService
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext
import com.caltalor.business.login.user.SKUserAuthManager
import org.json.JSONObject

@HybridService(name = "SKAppUtils")
class SKAppUtilsHybridService : BaseHybridService() {

    /**
     * Resolved once, on first use. It is null when the locator returns no service or no method
     * service, and then skTakePhotos does nothing and sends no callback.
     */
    private val authService: DriverAuthMethodService? by lazy {
        DriverAuthServiceLocator.getDriverAuthService()?.getDriverAuthMethodService()
    }

    // Sends the photo at the given path to the JS callback as base64 together with its size.
    private fun callbackPhoto(photoPath: String?, isAlbum: Int?, id: String?) {
        // A null or empty path returns before any callback, so the JS side gets neither ok nor
        // fail.
        if (TextUtils.isEmpty(photoPath)) return
        try {
            val bitmap = BitmapFactory.decodeFile(photoPath)
            val photoBase64 = BitmapUtil.encodeBitmapToBase64(bitmap)
            // decodeFile gives null for a missing or undecodable file; then the JS callback gets a
            // failure.
            if (bitmap != null && photoBase64 != null) {
                val jsonObject = JSONObject()
                jsonObject.put("photoStr", photoBase64)
                jsonObject.put("width", bitmap.width)
                jsonObject.put("height", bitmap.height)
                jsonObject.put("photoPath", photoPath)
                jsonObject.put("isAlbum", isAlbum)
                getJsCallbackHandler().callbackOk(jsonObject, id)
            } else {
                getJsCallbackHandler().callbackFail(id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            getJsCallbackHandler().callbackFail(id)
        }
    }

    /**
     * Any request code or result code is accepted, and only the extras decide what happens.
     * Without a path or callbackId the result is dropped, and a missing isAlbum is sent as 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val path = data.getStringExtra("path")
            val callbackId = data.getStringExtra("callbackId")
            val isAlbum = data.getIntExtra("isAlbum", 0)
            if (!TextUtils.isEmpty(path) && callbackId != null) {
                callbackPhoto(path, isAlbum, callbackId)
            }
        }
    }

    @HybridMethod
    fun skBackHome(jsCallProto: JsCallProto) {
        try {
            // Reads the homepage config JSON cached in SharedPreferences. If parsing yields null,
            // the first branch below cannot be taken.
            val configJson = SPUtils.getInstance().getString("key_HomePageData")
            val homepageConfig = GsonUtils.fromJson(configJson, HomepageConfig::class.java)

            // Branches are tried in order. For example, a cached config with a logged-out user and
            // hard login off skips both of the first two and opens the "skHome" sub page through
            // MainPageService, which does nothing if no such service is registered.
            if (homepageConfig != null && SKUserAuthManager.getInstance().isLoggedIn()) {
                UrlRouter.from(activity).url(homepageConfig.homeUrl).open()
            } else if (SKUserAuthManager.getInstance().isHardLoginEnabled()) {
                SKUserAuthManager.getInstance().navigateToLogin(activity)
            } else {
                val mainPageService = Router.getService(MainPageService::class.java)
                mainPageService?.goSubPage(activity, "skHome", "demoapp://app.example/app/home?selected_tab=0")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @HybridMethod
    fun skTakePhotos(jsCallProto: JsCallProto) {
        try {
            authService?.let { service ->
                val context = ServiceCallContext().apply {
                    this.context = activity
                    baseHybridService = this@SKAppUtilsHybridService
                }
                service.hitchTakePhotos(context, jsCallProto)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @HybridMethod
    fun skUserInfo(jsCallProto: JsCallProto) {
        try {
            val userInfoJson = SKUserAuthManager.getInstance().getUserInfoJson()
            // A null or empty user info string is reported as a failure and never sent as an empty
            // success.
            if (TextUtils.isEmpty(userInfoJson)) {
                getJsCallbackHandler().callbackFail(jsCallProto.callbackId)
            } else {
                getJsCallbackHandler().callbackOk(userInfoJson, jsCallProto.callbackId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            getJsCallbackHandler().callbackFail(jsCallProto.callbackId)
        }
    }
}
