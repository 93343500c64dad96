/*
 * Parses the JSON string returned from a mini-program jump and rebroadcasts its result inside the
 * app. Type "pay" sends payAction and type "wxPayScoreConfirmJL" sends payScoreConfirmAction, each
 * Intent carrying an int "code" and a String "msg". Null or empty input and unparsable JSON return
 * silently, and other types send nothing.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONException
import org.json.JSONObject

/*
 * 文件功能：处理小程序跳转后回传的支付结果与状态。 
 * 核心逻辑：解析结果标识并以本地广播发出结果。 
 */
class MiniProgramResultHandler {
    companion object {
        /**
         * Receivers must register for these actions with LocalBroadcastManager, since that is how
         * the results are sent.
         */
        const val payAction = "com.cytavel.pay.wechat.miniprogram"
        const val payScoreConfirmAction = "com.cytavel.pay.wechat.payscoreconfirmjl"

        /** 核心逻辑：解析结果标识并以本地广播发出结果。 
         *  */
        @Throws(JSONException::class)
        fun handleResult(context: Context, result: String?) {
            if (result.isNullOrEmpty()) {
                return
            }
            val data: JSONObject
            try {
                data = JSONObject(result)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            val type = data.optString("type")
            if("pay" == type){
                // getJSONObject throws JSONException when "data" is absent, and the method
                // declares this.
                val resultData = data.getJSONObject("data")
                // A missing or non-numeric code becomes -1.
                val code = resultData?.optInt("code", -1) ?: -1
                // With a null fallback, a missing msg becomes null and is replaced by the fixed
                // failure text.
                val msg = resultData?.optString("msg", null) ?: "支付失败"
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(payAction).apply {
                    putExtra("code", code)
                    putExtra("msg", msg)
                })
                Log.i("MiniProgramResult", "小程序间联支付结果：$code : $msg")
            }
            if(type == "wxPayScoreConfirmJL"){
                val resultData = data.getJSONObject("data")
                val code = resultData?.optInt("code", -1) ?: -1
                // Here a missing msg becomes an empty string.
                val msg = resultData?.optString("msg") ?: ""
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(payScoreConfirmAction).apply {
                    putExtra("code", code)
                    putExtra("msg", msg)
                })
                Log.i("MiniProgramResult", "微信分间联确认模式 结果：$code : $msg")
            }
        }
    }
}
