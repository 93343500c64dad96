package com.cytavel.allpay.utils

import android.util.Log

/**
 * 支付模块日志
 */
object PayLogger {
    private const val TAG = "AllPay"

    @JvmStatic
    fun log(msg: String?) {
        Log.i(TAG, msg ?: "")
    }
}
