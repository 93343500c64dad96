package com.cytavel.allpay.service

import com.cytavel.allpay.init.InitManager

/**
 * API 服务生成工厂
 * 提供基于 Retrofit 的接口实例
 */
object ApiServiceFactory {

    /**
     * 创建 API 服务接口实例
     * @param serviceClass 服务接口类
     * @return 接口实例
     */
    fun <T> createService(serviceClass: Class<T>): T {
        // Fails fast when either the init config or its Retrofit instance is absent, so no service
        // is built unconfigured.
        val retrofit = InitManager.getConfig()?.retrofit
            ?: throw IllegalStateException("支付初始化错误，请初始化网络模块")

        return retrofit.create(serviceClass)
    }
}
