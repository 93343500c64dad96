package com.cytavel.library.lego.utils

import com.cytavel.library.lego.EngineHolder

/**
 * Switches of the Lego engine, read from the host's config through the installed LayoutEngine.
 * A switch is on when its value is true, "true" or a non-zero number; without an engine all are off.
 */
object AbTestHelper {

    @JvmStatic
    fun isEnabled(key: String): Boolean {
        return when (val value = EngineHolder.getEngine()?.getConfigValue(key)) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> value.equals("true", true) || (value.toIntOrNull() ?: 0) != 0
            else -> false
        }
    }

    @JvmStatic
    fun isOn(key: String): Boolean = isEnabled(key)

    @JvmStatic
    fun isSwitchOn(key: String): Boolean = isEnabled(key)

    /**
     * A switch whose value lists the pages it is on for, comma separated
     * (e.g. "PLATFORM_SEARCH_RESULT,PLATFORM_SEARCH_SUGGESTION"); a plain on value holds for every page.
     */
    @JvmStatic
    fun isEnabled(key: String, pageKey: String?): Boolean {
        val value = EngineHolder.getEngine()?.getConfigValue(key)
        if (value is String && value.contains(",")) {
            return !pageKey.isNullOrEmpty() && value.split(",").map { it.trim() }.contains(pageKey)
        }
        if (value is String && !pageKey.isNullOrEmpty() && value.trim() == pageKey) return true
        return isEnabled(key)
    }

    @JvmStatic
    fun isEnabledForPage(key: String, pageKey: String?): Boolean = isEnabled(key, pageKey)
}
