package com.cytavel.thirdpartypay

import android.content.Context
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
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
        val platform = InitDataHolder.platformMap[platformType] ?: newPlatform(platformType)?.also {
            InitDataHolder.platformMap[platformType] = it
        }
        @Suppress("UNCHECKED_CAST")
        return platform as BasePayPlatform<Any?>?
    }

    /**
     * 按 @ThirdPartyPayService 的 name 找到注册的平台类，以 Context 构造；找不到或构造失败时返回 null
     */
    private fun newPlatform(platformType: String): BasePayPlatform<*>? {
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            for (entry in HLPlatformServiceLoader.get(ThirdPartyPayService::class.java)) {
                val name = entry.attribute("name") ?: continue
                @Suppress("UNCHECKED_CAST")
                InitDataHolder.annotationClassMap[name] = entry.target as Class<BasePayPlatform<*>>
            }
        }
        return try {
            InitDataHolder.annotationClassMap[platformType]
                ?.getDeclaredConstructor(Context::class.java)
                ?.newInstance(InitDataHolder.context)
        } catch (e: Exception) {
            null
        }
    }
}
