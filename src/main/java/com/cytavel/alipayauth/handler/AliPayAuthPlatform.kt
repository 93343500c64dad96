package com.cytavel.alipayauth.handler

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.AuthTask
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * 支付宝登录/实名授权：以授权串调起支付宝（Alipay SDK 的 AuthTask），resultStatus 为 9000 且
 * result_code 为 200 时取出 auth_code 返回，其余以支付宝的 resultStatus 与 memo 返回失败。
 * Glue to the Alipay SDK as served (com.alipay.sdk:alipaysdk-android); only Alipay grants the
 * auth code, nothing here answers granted by itself.
 */
@ThirdPartyAuthService(name = "ALIPAY")
class AliPayAuthPlatform : AliPayPlatform() {

    override fun startAuth(context: Context, authInfo: AliPayAuthInfo, listener: AuthListener<AliAuthResultModel>) {
        val orderInfo = authInfo.orderInfo
        val activity = context as? Activity
        if (activity == null || orderInfo.isNullOrEmpty()) {
            listener.onFailed(ERROR_CODE, "支付宝授权参数错误")
            return
        }
        val mainHandler = Handler(Looper.getMainLooper())
        // authV2 blocks until the Alipay flow ends, so it runs off the main thread.
        Thread {
            val result = AuthTask(activity).authV2(orderInfo, true)
            mainHandler.post {
                val status = result?.get("resultStatus")
                val fields = parseResult(result?.get("result"))
                if (status == SUCCESS && fields["result_code"] == "200") {
                    listener.onSuccess(AliAuthResultModel(fields["auth_code"]))
                } else {
                    listener.onFailed(status ?: ERROR_CODE, result?.get("memo") ?: "")
                }
            }
        }.start()
    }

    /**
     * 授权结果串形如 success=true&result_code=200&auth_code=xxx
     */
    private fun parseResult(result: String?): Map<String, String> {
        if (result.isNullOrEmpty()) {
            return emptyMap()
        }
        return result.split("&").mapNotNull { item ->
            val index = item.indexOf('=')
            if (index <= 0) null else item.substring(0, index) to item.substring(index + 1).trim('"')
        }.toMap()
    }

    companion object {
        private const val SUCCESS = "9000"
        private const val ERROR_CODE = "-1"
    }
}
