package com.cytavel.allpay

import com.cytavel.allpay.init.InitManager

/**
 * 统收配置访问管理类
 */
object AllPayConfigAccess {

    /**
     * 获取初始化配置中的微信 appId
     */
    @JvmStatic
    fun getConfigValue(): String {
        // Returns an empty string before init or when the WeChat app id is not set.
        return InitManager.getConfig()?.wxAppId ?: ""
    }


}
