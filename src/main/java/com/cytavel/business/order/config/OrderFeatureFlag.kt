package com.cytavel.business.order.config

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigItem

/**
 * Order feature switch. It is currently always off.
 */
object OrderFeatureFlag {

    /**
     * Returns only the constant below; nothing read from configuration changes the result.
     */
    private val platformConfig: ConfigItem = ConfigCenterManager.getInstance().getConfigItem("Platform")

    private val enabled: Boolean = false

    fun isEnabled(): Boolean = enabled
}
