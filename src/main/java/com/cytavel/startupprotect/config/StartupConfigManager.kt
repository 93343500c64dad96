package com.cytavel.startupprotect.config

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * Switches read early, before a page is drawn (such as "scan_screen_on"): the keys of the config
 * centre's "startup" namespace.
 */
object StartupConfigManager {

    private const val NAMESPACE = "startup"

    @JvmStatic
    fun getConfigs(): ConfigCenterManager.Namespace = ConfigCenterManager.getInstance().getNamespace(NAMESPACE)

    @JvmStatic
    fun getConfigSource(): ConfigCenterManager.Namespace = getConfigs()

    @JvmStatic
    fun getItem(configs: ConfigCenterManager.Namespace?, key: String): String? = configs?.getString(key, null)

    @JvmStatic
    fun getConfig(configs: ConfigCenterManager.Namespace?, key: String): String? = getItem(configs, key)

    @JvmStatic
    fun applyFilter(value: String?, filter: StartupConfigFilter): String? = filter.filter(value)

    /**
     * A "true"/"false" value compared with trueValue; defaultValue when unset or not a boolean.
     */
    @JvmStatic
    fun getBoolean(value: String?, trueValue: Boolean, defaultValue: Boolean): Boolean {
        return when (value?.trim()?.lowercase()) {
            "true" -> trueValue
            "false" -> !trueValue
            else -> defaultValue
        }
    }
}
