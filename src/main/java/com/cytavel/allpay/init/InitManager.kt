package com.cytavel.allpay.init

/**
 * 统收服务初始化配置的持有者：AllPayLauncher.init 写入，支付、签约与查询流程读取。
 */
object InitManager {

    @Volatile
    private var initConfig: InitConfig? = null

    /** 当前配置；未初始化时为 null */
    @JvmStatic
    fun getConfig(): InitConfig? = initConfig

    /** 替换当前配置 */
    @JvmStatic
    fun setConfig(config: InitConfig?) {
        initConfig = config
    }
}
