/*
 * Holds the dynamic-component switch. syncEnabledFromConfig copies the "Platform" config value
 * into ComponentPreferences, and isEnabled reads only that stored copy. Callers therefore see a
 * change only after a sync has run; the switch counts as on when the value is missing from either
 * source.
 */
package com.cytavel.component.dynamic.action

import com.cytavel.configcenterclient.ConfigCenterManager
import com.iqiyi.android.qigsaw.core.common.ComponentPreferences

object DynamicConfig {
    // 动态组件开关：默认通过配置中心下发
    private const val enableKey = "component_dynamic_enable"
    private const val spEnableKey = "sp_component_dynamic_enable"
    private const val spContentKey = "sp_component_dynamic_6.65.6_content"

    @JvmStatic
    fun isEnabled(): Boolean {
        // 仅依赖本地存储（由配置中心拉取后写入）
        return ComponentPreferences.getBoolean(spEnableKey, true)
    }

    // 配置中心内容缓存
    private var contentCache: String? = null

    /**
     * 在应用启动时异步调用
     * 拉取开关值并写入SP
     */
    fun syncEnabledFromConfig() {
        val enable = ConfigCenterManager.getInstance()
            .getConfig("Platform")
            .getBoolean(enableKey, true)

        ComponentPreferences.putBoolean(spEnableKey, enable ?: true)
    }
}
