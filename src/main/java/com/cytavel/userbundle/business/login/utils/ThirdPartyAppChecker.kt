package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ThirdPartyAppChecker {

    /**
     * This method checks if Alipay is installed on the device.
     */
    fun isAlipayInstalled(context: Context): Boolean {
        return try {
            // Alipay counts as installed when some activity resolves its alipays scheme; any
            // exception reads as not installed.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
            val componentName = intent.resolveActivity(context.packageManager)
            componentName != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * This method checks if WeChat is installed on the device.
     */
    fun isWeChatInstalled(context: Context): Boolean {
        return try {
            // Created without an app ID; any exception from the SDK reports WeChat as not
            // installed.
            val api = WXAPIFactory.createWXAPI(context, null)
            api.isWXAppInstalled
        } catch (e: Exception) {
            false
        }
    }

}
