package com.cytavel.allpay.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 是否安装了支付宝
 */
object AlipayInstallChecker {

    @JvmStatic
    fun isAlipayInstalled(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        return intent.resolveActivity(context.packageManager) != null
    }
}
