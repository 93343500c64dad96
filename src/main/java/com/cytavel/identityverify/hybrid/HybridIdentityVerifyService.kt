/*
 * Exposes identity-verification operations to web pages as hybrid methods under the service name
 * "identityVerify". Each method parses the call's model JSON, does its work and answers through
 * jsCallbackHandler with the call's callbackId. Text encryption goes through a lazily built
 * HelloSecurityKit, device details come from DeviceUtils2 and AuthSession, and face authentication
 * is passed to FaceAuthManager. sendAuthResult ends the flow by storing the page's result on
 * IdentityVerifyActivity and finishing it, which makes that activity notify its listener in
 * onDestroy.
 */
package com.cytavel.identityverify.hybrid

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FingerprintUtil
import com.cytavel.devicefingerprint.FingerprintProvider
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.FaceAuthProvider
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.identityverify.AuthSession
import com.cytavel.identityverify.R
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.device.DeviceUtils2
import com.cytavel.identityverify.device.UserGuidProvider
import com.cytavel.identityverify.model.DeviceInfo
import com.cytavel.identityverify.model.EncryptTextRequest
import com.cytavel.identityverify.model.FaceAuthRequest
import com.cytavel.identityverify.model.FaceAuthResult
import com.cytavel.identityverify.model.IdentityAuthResult
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.publicbundle.utils.PackageUtil
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo

@HybridService(name = "identityVerify")
class HybridIdentityVerifyService : BaseHybridService() {

    /**
     * Built on the first encryptText call and reused after that. The host activity must be a
     * BaseActivity or the cast throws, and the kit is created with that device's fingerprint hash.
     */
    private val helloSecurityKit by lazy {
        val activity = activity as BaseActivity
        val uuid = FingerprintUtil.getFingerprintHash(activity)
        HelloSecurityKit(activity, uuid)
    }

    @HybridMethod
    fun encryptText(call: JsCallProto) {
        val request = JsonUtils2.fromJson(call.model, EncryptTextRequest::class.java)
        // A missing model or empty text fails the call at once, without building or calling the
        // security kit.
        if (request == null || request.text.isNullOrEmpty()) {
            jsCallbackHandler.callbackFail(call.callbackId)
        } else helloSecurityKit.encryptText(request.text!!, object : OnSecurityInfoListener {
            override fun onSuccess(data: SecurityInfo) {
                // The reply carries kToken as secureToken and the first element of encryptList as
                // encryptedText, with each null replaced by "".
                val result = hashMapOf<String, String>()
                result["secureToken"] = data.kToken ?: ""
                result["encryptedText"] = data.encryptList[0] ?: ""
                jsCallbackHandler.callbackOk(JsonUtils2.toJson(result), call.callbackId)
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                jsCallbackHandler.callbackFail(call.callbackId)
            }
        })
    }

    @HybridMethod
    fun getDeviceInfo(call: JsCallProto) {
        // Values are read fresh on every call. deviceMacAddress is "" on API levels above 28 or
        // when no address is found, and phone falls back to "" when the session has none.
        val info = DeviceInfo().apply {
            authToken = AuthSession.authToken
            deviceFingerprinting = FingerprintProvider.getFingerprint(activity, true).fingerprint
            phoneBrand = DeviceUtils2.getManufacturer()
            model = DeviceUtils2.getModel()
            val size = DeviceUtils2.getScreenSize(activity)
            screenWidth = size.x
            screenHeight = size.y
            pixelRatio = DeviceUtils2.getDensity(activity)
            deviceMacAddress = DeviceUtils2.getMacAddressCompat(activity)
            appVersion = PackageUtil.getVersionName(activity)
            phone = AuthSession.phone ?: ""
            userGuid = UserGuidProvider.getUserGuid()
        }
        jsCallbackHandler.callbackOk(JsonUtils2.toJson(info), call.callbackId)
    }

    @HybridMethod
    fun openFaceAuth(call: JsCallProto) {
        val json = call.model
        var model = if (json.isNullOrEmpty()) null else JsonUtils2.fromJson(json, FaceAuthRequest::class.java)
        // A blank model or missing authorizationCode is rejected through callbackFail with code
        // "fail" and a localized message before any face auth starts.
        if (model == null || model.authorizationCode.isNullOrEmpty()) {
            FaceAuthResult().apply {
                code = "fail"
                errMsg = activity.getString(R.string.identity_verify_face_auth_invalid_request)
                jsCallbackHandler.callbackFail(JsonUtils2.toJson(this), errMsg, call.callbackId)
            }
            return
        }

        FaceAuthManager.startFaceAuth(
            FaceAuthConfig(
                activity,
                model.authorizationCode
            ), object : FaceAuthProvider.AuthListener2 {
                override fun onAuthSuccess(data: AuthSuccessData?) {
                    FaceAuthResult().apply {
                        code = "success"
                        this.data = data?.data ?: ""
                        jsCallbackHandler.callbackOk(JsonUtils2.toJson(this), call.callbackId)
                    }
                }

                // Face SDK failures are also sent through callbackOk, so the page tells the
                // outcomes apart by the code field, "success" or "fail", rather than by the
                // callback kind.
                override fun onAuthFail(errCode: String?, errMsg: String?) {
                    FaceAuthResult().apply {
                        code = "fail"
                        this.errMsg = errMsg
                        jsCallbackHandler.callbackOk(JsonUtils2.toJson(this), call.callbackId)
                    }
                }
            })
    }

    @HybridMethod
    fun sendAuthResult(call: JsCallProto) {
        val result = JsonUtils2.fromJson(call.model, IdentityAuthResult::class.java)
        (activity as? IdentityVerifyActivity)?.apply {
            authResult = result
        }
        activity.finish()
    }

}
