package com.cytavel.thirdpartyauth

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.module.base.BaseAuthPlatform
import kotlin.jvm.JvmStatic

/**
 * 三方授权平台入口：按 @ThirdPartyAuthService 的 name 取平台实例（每个名字一个实例）
 */
object HelloThirdPartyAuth {

    private val platformMap: MutableMap<String, BaseAuthPlatform> = mutableMapOf()

    /**
     * 获取三方授权平台，未注册或创建失败时返回 null
     *
     * @param platformType 平台类型，如 "ALIPAY"、"CMCC"、"MOBTECH"
     */
    @JvmStatic
    @Synchronized
    fun getTargetPlatform(platformType: String): BaseAuthPlatform? {
        platformMap[platformType]?.let { return it }
        val clazz = HLPlatformServiceLoader.find(ThirdPartyAuthService::class.java, "name", platformType)
            ?: return null
        val platform = try {
            clazz.getDeclaredConstructor().newInstance() as? BaseAuthPlatform
        } catch (e: Exception) {
            null
        } ?: return null
        platformMap[platformType] = platform
        return platform
    }
}
