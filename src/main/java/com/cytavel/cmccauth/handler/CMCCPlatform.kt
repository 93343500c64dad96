package com.cytavel.cmccauth.handler

import android.content.Context
import com.cmic.sso.sdk.auth.AuthnHelper
import com.cmic.sso.sdk.auth.TokenListener
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import org.json.JSONObject

/**
 * 中国移动一键登录：以 China Mobile SDK 的 AuthnHelper.loginAuth 取本机号码的 token，
 * resultCode 103000 时返回 token，其余以 resultCode 与 desc 返回失败。
 * AuthnHelper here is a stand-in for the China Mobile SDK that refuses every request (no token, a
 * failure with its message), so no one is signed in.
 */
@ThirdPartyAuthService(name = "CMCC")
class CMCCPlatform : QuickLoginPlatform() {

    override fun startAuth(context: Context, listener: AuthListener<String>) {
        AuthnHelper.getInstance(context.applicationContext).loginAuth(APP_ID, APP_KEY, object : TokenListener {
            override fun onGetTokenComplete(jsonObject: JSONObject?) {
                val resultCode = jsonObject?.optString("resultCode") ?: ""
                val token = jsonObject?.optString("token")
                if (resultCode == SUCCESS && !token.isNullOrEmpty()) {
                    listener.onSuccess(token)
                } else {
                    listener.onFailed(resultCode.ifEmpty { ERROR_CODE }, jsonObject?.optString("desc") ?: "")
                }
            }
        })
    }

    companion object {
        private const val APP_ID = "YOUR_CMCC_APP_ID"
        private const val APP_KEY = "YOUR_CMCC_APP_KEY"
        private const val SUCCESS = "103000"
        private const val ERROR_CODE = "-1"
    }
}
