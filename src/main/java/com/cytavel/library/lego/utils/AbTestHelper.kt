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
}
