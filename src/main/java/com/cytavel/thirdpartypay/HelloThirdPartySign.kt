/*
 * Public entry point for sign platforms. init stores the per-platform sign configuration, and both
 * getters record an application context once, then pass lookup and lazy creation to
 * ThirdPartySignApi, whose platform constructors receive that stored context.
 */
package com.cytavel.thirdpartypay

import android.content.Context
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.SignPlatformConfig
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.ThirdPartySignApi
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform
import kotlin.jvm.JvmStatic

object HelloThirdPartySign {

    /**
     * 记录第三方API所有平台的初始化配置
     * @param map 要注册的第三方列表
     */
    @JvmStatic
    fun init(map: Map<String, SignPlatformConfig>) {
        // Assigns the map rather than merging it, so a second call drops platforms registered by
        // the first.
        InitPlatformConfigHolder.signConfigMap = map
    }

    /**
     * 获取第三方签约平台
     *
     * @param context 上下文
     * @param platformType 平台类型
     */
    @JvmStatic
    fun <T> getPlatform(context: Context, platformType: String): BaseSignPlatform<T>? {
        // Only the first context is kept, and its application context is stored instead of the
        // caller's own object.
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        // The cast to BaseSignPlatform<T> is unchecked: T is erased and never compared with the
        // platform's real type parameter.
        return ThirdPartySignApi.getPlatformHandler(platformType) as BaseSignPlatform<T>?
    }

    /**
     * 获取第三方签约平台
     *
     * @param context 上下文
     * @param platformType 平台类型
     */
    @JvmStatic
    fun <T : BaseSignPlatform<*>> getTargetPlatform(context: Context, platformType: String): T? {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartySignApi.getTargetHandler<T>(platformType)

    }
}
