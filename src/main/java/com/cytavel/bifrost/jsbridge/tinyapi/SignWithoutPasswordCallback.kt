package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.sign.SignCallback

/** Answers a tiny app's password-free contract signing, in the shape of its payment answer. */
class SignWithoutPasswordCallback(
    context: Activity,
    private val callback: (JSONObject) -> Unit
) : SignCallback {

    override fun onSuccess() {
        val bean = JSONObject()
        bean["success"] = true
        bean["message"] = "签约成功"
        callback(bean)
    }

    override fun onFail(code: Int, msg: String?) {
        val bean = JSONObject()
        bean["success"] = false
        bean["code"] = code
        bean["message"] = msg
        callback(bean)
    }
}
