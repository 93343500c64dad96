package com.cytavel.allpay.utils

import android.content.Context
import com.blankj.utilcode.util.NetworkUtils

/**
 * 设备客户端 IP（支付风控用）
 */
object ClientIpUtils {

    /**
     * 本机 IPv4 地址，无网络时为空串
     */
    @JvmStatic
    fun getClientIp(context: Context?): String = NetworkUtils.getIPAddress(true)
}
