/*
 * Checks whether the Alipay and WeChat apps are present on the device. Any exception thrown during
 * either lookup is swallowed and reported as false.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.tencent.mm.opensdk.openapi.WXAPIFactory

object UserPlatformUtils {
    /**
     * 判断支付宝是否安装
     */
    fun isAlipayInstalled(context: Context): Boolean {
        return try {
            val uri: Uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // True when the package manager resolves some activity for the alipays scheme URI.
            intent.resolveActivity(context.packageManager) != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 判断微信是否安装
     */
    fun isWeChatInstalled(context: Context): Boolean {
        return try {
            // The API object is created with a null app id, only to query whether WeChat is
            // installed.
            val weChatApi = WXAPIFactory.createWXAPI(context, null)
            weChatApi.isWXAppInstalled
        } catch (e: Exception) {
            false
        }
    }
}
