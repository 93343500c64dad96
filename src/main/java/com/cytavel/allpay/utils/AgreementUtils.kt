package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.allpay.init.InitManager

/**
 * 免密协议推荐方式
 */
object AgreementUtils {

    /**
     * 实验下发的推荐方式（extra 参数 recommendAgreement）；未下发时返回 -1，沿用调用方的设置
     */
    @JvmStatic
    fun getRecommendAgreement(context: Context): Int {
        val params = InitManager.getConfig()?.experimentProvider?.getExperimentManager()?.getExtraParams()
        return params?.get("recommendAgreement")?.toIntOrNull() ?: -1
    }
}
