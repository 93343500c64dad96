package com.cytavel.allpay.utils

import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.init.entity.ChannelQueryConfig

/**
 * 读取初始化配置中按渠道下发的结果查询配置
 */
object PayConfigManager {

    fun getQueryConfig(channel: String?): ChannelQueryConfig? {
        if (channel.isNullOrEmpty()) {
            return null
        }
        return InitManager.getConfig()?.experimentProvider?.getExperimentManager()?.getChannelQueryConfigs()?.get(channel)
    }
}
