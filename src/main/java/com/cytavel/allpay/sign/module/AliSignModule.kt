/*
 * Signs a withholding agreement through Alipay's OpenAuthTask and then confirms it with the
 * server. doSign parses the request JSON into signContract and opens the Alipay authorization with
 * the inherited signParams. The SDK callback turns the result into onSuccess or onFail on the
 * shared callback and reports it through reportSignResult. startSign needs signContract to have
 * been set by doSign; without it, it fails with UNKNOWN_ERROR, and with it, it runs
 * BaseSignModule's delayed server check.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import org.json.JSONObject

class AliSignModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Set by doSign. While it is null, reports are skipped and startSign fails.
     */
    var signContract: SignContractBean? = null

    /**
     * Read again from the init config on every access; it is empty when no scheme is configured.
     */
    private val alipayScheme: String
        get() = InitManager.getConfig()?.schemePayConfig?.scheme ?: ""

    // 上报结果：3 用户取消，1 成功，0 失败
    private fun reportSignResult(code: Int?, msg: String?) {
        // A null code means success, so reportSignResult(null, null) reports 1. The user-cancel
        // code reports 3, and any other code reports 0.
        val resultCode = when {
            code == HBSignErrorType.USER_CANCEL.errorCode -> 3
            code == null -> 1
            else -> 0
        }

        // Nothing is reported until a contract has been parsed.
        signContract?.run {
            val resultTrackBean = HBSignTrack.SignResultTrackBean()
            resultTrackBean.resultCode = resultCode

            if (msg != null) {
                resultTrackBean.failMsg = msg
            }

            HBSignTrack.pfpResult(this, resultTrackBean)
        }

    }


    private fun startAlipayAuth(signParams: String) {
        val params = LinkedHashMap<String, String>()

        params["sign_params"] = signParams
        val schemePayConfig = alipayScheme
        val task = OpenAuthTask(activity)
        task.execute(schemePayConfig, OpenAuthTask.BizType.Deduct, params, { resultCode, failText, result ->
            PayLogger.log("HBAliSignModule  failText=$failText")
            // Every outcome starts as UNKNOWN_ERROR with the SDK's fail text, or the default
            // message, and is replaced only in the cancel case below.
            var finalCode = HBSignErrorType.UNKNOWN_ERROR.errorCode
            var finalMsg = failText ?: HBSignErrorType.UNKNOWN_ERROR.errorMsg

            // Only result code 9000 goes on to read the sign response; any other code fails with
            // the defaults.
            if (resultCode == 9000) {
                if (result != null) {
                    val aliSignResult = result.getString("alipay_user_agreement_page_sign_response")
                    // An empty or missing sign response fails with the defaults and returns
                    // without reaching the report at the end.
                    if (aliSignResult.isNullOrEmpty()) {
                        callback?.onFail(finalCode, finalMsg)
                        return@execute
                    }

                    try {
                        val resultJson = JSONObject(aliSignResult)
                        val code = resultJson.optString("code")
                        // Inner code 10000 is the only success; 60001 is turned into USER_CANCEL,
                        // and any other code fails with the defaults.
                        if ("10000".equals(code, true)) {
                            callback?.onSuccess()
                            reportSignResult(null, null)
                            return@execute
                        } else if ("60001".equals(code, true)) {
                            finalCode = HBSignErrorType.USER_CANCEL.errorCode
                            finalMsg = HBSignErrorType.USER_CANCEL.errorMsg
                        }
                        callback?.onFail(finalCode, finalMsg)
                        reportSignResult(finalCode, finalMsg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This return keeps a parsed response from being reported a second time by the
                    // final report.
                    return@execute
                } else {
                    callback?.onFail(finalCode, finalMsg)
                }
            } else {
                callback?.run {
                    onFail(finalCode, finalMsg)
                }
            }

            // Reached only for a null result under 9000 or for any other SDK result code.
            reportSignResult(finalCode, finalMsg)
        }, false)
    }

    /**
     * Stores the parsed contract before authorizing. The Alipay parameters come from the
     * signParams field, not from the parsed request, so that field must already be set.
     */
    override fun doSign(originRequest: String) {
        signContract = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        startAlipayAuth(signParams)
    }

    /**
     * The base startSign does nothing; the server check it leads to begins only after a 3-second
     * delay.
     */
    override fun startSign() {
        super.startSign()
        val signContract = this.signContract

        if (signContract == null) {
            callback?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, HBSignErrorType.UNKNOWN_ERROR.errorMsg)
            return
        }

        startSignCheck(signContract)
    }

}
