package com.cytavel.rewardad.ext

import com.cytavel.gateway.GatewayRouter

/**
 * 环境配置工具类
 *
 * 提供获取当前运行环境及配置值的能力，依赖延迟初始化。
 */
object EnvConfig {

    /**
     * 网关实例，用于获取环境信息
     */
    private val gatewayLazy = lazy { GatewayRouter.getInstance().getHandler("") }
    /**
     * Shares the lazily resolved gateway, so the handler is looked up once; a null handler leaves
     * every environment lookup null.
     */
    private val environmentLazy = lazy { gatewayLazy.value?.environment }

    /**
     * 获取当前环境名称
     *
     * @return 环境名称，空值返回"dev"
     */
    val envName: String
        get() = orDefault(gatewayLazy.value?.envName, "dev")

    /**
     * 从环境配置中获取 [envName] 对应的值
     *
     * @param envName 环境名称
     * @return 对应的值，环境配置不存在时返回 null
     */
    fun getEnvValue(envName: String?): String? {
        // Returns null when the gateway or its environment is absent, whatever envName is passed.
        return environmentLazy.value?.getValue(envName)
    }

    /**
     * 获取环境字符串值
     *
     * @param key 配置键
     * @return 配置值，不存在则返回 null
     */
    fun getEnvProperty(key: String?): String? = environmentLazy.value?.getProperty(key)

    /**
     * 判断是否为生产环境
     */
    val isPro: Boolean
        get() = "pro" == envName

    /**
     * 判断是否为非生产环境
     */
    val isNotPro: Boolean
        get() = "pro" != envName
}
