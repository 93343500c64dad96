package com.cytavel.mobtechauth.utils

import android.content.Context
import android.telephony.TelephonyManager

/**
 * 一键登录可用的运营商：由 SIM 卡的 MCC+MNC 得出 "CM"（移动）、"CU"（联通）、"CT"（电信），
 * 无 SIM 卡或非这三家时为 null，即不能一键登录
 */
object MobTechAuthUtil {

    @JvmStatic
    fun getPlatformType(context: Context?): String? {
        val telephony = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        if (telephony.simState != TelephonyManager.SIM_STATE_READY) {
            return null
        }
        return when (telephony.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> "CM"
            "46001", "46006", "46009" -> "CU"
            "46003", "46005", "46011" -> "CT"
            else -> null
        }
    }

    /**
     * 一键登录 SDK 的运营商代码 "CMCC"、"CUCC"、"CTCC"（协议名称、协议页和取号平台按它区分），不能一键登录时为 null
     */
    @JvmStatic
    fun getQuickLoginPlatformOperatorType(context: Context?): String? = getPlatformType(context)?.let { it + "CC" }
}
