package com.cytavel.wechatauth.utils

import android.content.Context
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信客户端检查
 */
object AuthUtils {

    /**
     * 本机装有可用的微信客户端
     */
    @JvmStatic
    fun isWeChatInstalled(context: Context?, appId: String?): Boolean {
        if (context == null) {
            return false
        }
        return WXAPIFactory.createWXAPI(context, appId, true).isWXAppInstalled
    }
}
