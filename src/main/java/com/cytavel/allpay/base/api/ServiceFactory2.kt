/*
 * Builds Retrofit service proxies from the shared config held by InitManager, throwing when no
 * config or Retrofit instance is available.
 */
package com.cytavel.allpay.base.api

import com.cytavel.allpay.init.InitManager

object ServiceFactory2 {
    /**
     * 创建Retrofit对应的Service
     */
    fun <T> createService(serviceClass: Class<T>): T {
        val config = InitManager.getConfig()
        val r = config?.retrofit
        return r?.create(serviceClass) ?: run {
            throw IllegalStateException("支付初始化错误，请初始化网络模块")
        }
    }
}
