/*
 * Serves the "security" Bifrost plugin for tiny apps, dispatching on the "method" string in the
 * incoming params. It can return the device fingerprint, or start face authentication and relay
 * the outcome as JSON through OpenFaceAuthCallback. It can also launch a WeChat mini program.
 * Results go back through the callback lambda. The WeChat branch and any unmatched or missing
 * method never invoke it.
 */
package com.cytavel.facebundle.bridge

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.FaceAuthProvider
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.gateway.GatewayRouter
import com.cytavel.networking.crypto.utils.Prefs
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@BifrostService(name = "security")
class SecurityMpassBridgeImpl : BaseBiFrostPlugin() {

    override fun onFinalized() {
    }

    override fun onInitialized() {
    }

    /**
     * The fingerprint is read from Prefs anew on each call. obtainRiskControlData therefore reads
     * it twice.
     */
    private fun getDeviceFingerPrinting(context: Context): String {
        return Prefs(context).getDeviceFingerprint()
    }

    companion object {

        private var deviceFingerPrinting: String? = null

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        Log.i("xxxx,", "params.toJSONString() is " + params.toJSONString());
        // When "method" is absent, getString yields null, no branch matches, and the callback is
        // never called.
        when (params.getString("method")) {
            "obtainRiskControlData" -> {
                val jsonResult = JSONObject()
                jsonResult["success"] = true
                jsonResult["deviceFingerprinting"] = getDeviceFingerPrinting(context)
                // deviceHash receives the same fingerprint value as deviceFingerprinting.
                jsonResult["deviceHash"] = getDeviceFingerPrinting(context)
                callback(jsonResult)
            }
            "openFace" -> {
                // The whole params object is passed as a JSON string in the config, with the
                // calling Activity as context.
                FaceAuthManager.startFaceAuth(FaceAuthConfig(context, params.toJSONString()), OpenFaceAuthCallback(callback))
            }
            "linkWXMiniProgramMethod"->{
                val userName: String? = params.getString("userName")
                val path: String? = params.getString("path")
                val extMsg: String? = params.getString("extMsg")
                var miniProgramType: Int? = params.getInteger("miniProgramType")
                Log.i("xxxx,", "miniProgramType is " + miniProgramType);
                // With no type from the caller, the "pro" environment maps to 0, the WeChat SDK
                // release type, and any other environment maps to 2, the preview type.
                if(miniProgramType == null){
                    miniProgramType = if(GatewayRouter.getInstance().getEnvironment() == "pro")0 else 2
                }
                // A new IWXAPI is created on every request, and the result of sendReq is ignored.
                val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = userName
                req.path = path
                req.extData = extMsg
                req.miniprogramType = miniProgramType
                iwxapi.sendReq(req)
            }
        }
    }

    /**
     * Adapts AuthListener2 results into the JSON shape sent back to the tiny app. Both paths set
     * success to true, so callers must read "code" to tell the outcome apart.
     */
    class OpenFaceAuthCallback(private val callback: (JSONObject) -> Unit) : FaceAuthProvider.AuthListener2 {
        override fun onAuthFail(errCode: String?, errMsg: String?) {
            val jsonResult = JSONObject()
            jsonResult["success"] = true
            // For example, a failure arrives as {success: true, code: errCode, message: errMsg}.
            jsonResult["code"] = errCode
            jsonResult["message"] = errMsg
            callback(jsonResult)
        }

        override fun onAuthSuccess(authSuccessData: AuthSuccessData?) {
            val jsonResult = JSONObject()
            jsonResult["success"] = true
            // Success always reports code 1. The message is the success data's data field, or null
            // when authSuccessData is null.
            jsonResult["code"] = 1
            jsonResult["message"] = authSuccessData?.data
            callback(jsonResult)
        }

    }
}
