/*
 * Holds one pending script callback (handler plus id) in process-wide state and later answers it
 * with a numeric result code. savePendingRequest must come before completeCallback, and a second
 * save replaces the first, so only the newest request is answered.
 */
package com.cytavel.middle.securitycenter.helper

import android.text.TextUtils
import com.dalbelio.hybrid.JsCallbackHandler
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

object CarCerRequestHelper {
    /**
     * Both fields together form the single outstanding request. They are set together and cleared
     * together, either after delivery or by clearPendingRequest.
     */
    private var pendingCallbackHandler: JsCallbackHandler? = null
    private var pendingCallbackId: String? = null

    /**
     * cancel waiting
     */
    fun clearPendingRequest(){
        pendingCallbackHandler = null
        pendingCallbackId = null
    }

    /**
     * save pending request, answered later by completeCallback
     */
    fun savePendingRequest(callbackHandler: JsCallbackHandler, callbackId: String?) {
        Logger.log("pendingRequest callbackId=$callbackId")
        pendingCallbackId = callbackId
        pendingCallbackHandler = callbackHandler
    }

    /**
     * complete the saved request with the given result code, RESULT_CODE_999 if it is empty
     * @param resultCode result code
     */
    fun completeCallback(resultCode: String?) {
        val jsCallback = JSONObject()
        // A text code is parsed to an Int, for example "1001" becomes 1001. Null or "" falls back
        // to RESULT_CODE_999, which becomes 999. Text that is not a number, such as "abc", makes
        // toIntOrNull return null.
        val code = if (!TextUtils.isEmpty(resultCode)) {
            resultCode!!.toIntOrNull()
        } else {
            RESULT_CODE_999.toIntOrNull()
        }
        jsCallback.put("resultCode", code)
        val callbackHandler = pendingCallbackHandler
        val callbackId = pendingCallbackId
        // With no saved handler or an empty id, the result is dropped silently. The fields are
        // cleared only after a delivery, so each saved request is answered at most once.
        if (callbackHandler != null && !TextUtils.isEmpty(callbackId)) {
            Logger.log("callBack id=$pendingCallbackId resultCode=$code")
            callbackHandler.callbackOk(jsCallback, callbackId!!)
            pendingCallbackHandler = null
            pendingCallbackId = null
        }
    }

    const val RESULT_CODE_999 = "999"    //default value
    const val RESULT_CODE_998 = "998"
    const val RESULT_CODE_997 = "997"
    const val RESULT_CODE_996 = "996"
    const val RESULT_CODE_1001 = "1001"
    const val RESULT_CODE_1002 = "1002"
    const val RESULT_CODE_2001 = "2001"
    const val RESULT_CODE_2002 = "2002"

}
