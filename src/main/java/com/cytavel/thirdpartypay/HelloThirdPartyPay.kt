package com.cytavel.thirdpartypay

import android.content.Context
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import kotlin.jvm.JvmStatic

/**
 * 三方支付平台入口：按平台名取已注册的支付平台
 */
object HelloThirdPartyPay {

    /**
     * 获取第三方支付平台，未注册时返回 null
     *
     * @param context 上下文
     * @param platformType 平台类型
     */
    @JvmStatic
    fun getPlatform(context: Context, platformType: String): BasePayPlatform<Any?>? {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        @Suppress("UNCHECKED_CAST")
        return InitDataHolder.platformMap[platformType] as BasePayPlatform<Any?>?
    }
}
