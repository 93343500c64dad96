/*
 * Exposes web-callable methods under "business/finance". They report the status bar height, clear
 * the login session, return the stored auth data and acknowledge a pre-request. Each method
 * answers through jsCallbackHandler using the call's callbackId.
 */
package com.cytavel.digital.hybrid

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.digital.StatusBarHelper
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.caltalor.business.login.user.SKUserAuthManager
import org.json.JSONObject

@HybridService(name = "business/finance")
class HybridCommonService : BaseHybridService() {

    @HybridMethod
    fun getStatusBarHeight(
        jsCallProto: JsCallProto
    ) {
        // The height is in dp and is sent as a plain string, such as "24".
        val result = StatusBarHelper.getStatusBarHeight(activity)
        jsCallbackHandler.callbackOk("$result", jsCallProto.callbackId)
    }


    @HybridMethod
    private fun skClearUserCache(jsCallProto: JsCallProto) {
        try {
            // Success replies with an empty JSON object. Any exception while clearing the session
            // becomes callbackFail.
            SKUserAuthManager.getInstance().clearSession()
            jsCallbackHandler.callbackOk("{}", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun skUserAuth(jsCallProto: JsCallProto) {
        try {
            // The stored value must parse as a JSON object. A missing or malformed value makes
            // JSONObject throw, and the catch turns that into callbackFail.
            val parseObject = SharedPrefsHelper.getInstance(activity).getString("SKUserAuthData")

            val jsonObject=JSONObject(parseObject);

            jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun skPreRequestData(jsCallProto: JsCallProto) {
        try {
            // Both branches reply "{}" as success, and no data is read or prepared here.
            jsCallbackHandler.callbackOk("{}", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackOk("{}", jsCallProto.callbackId)
        }
    }
}
