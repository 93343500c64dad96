package com.cytavel.userbundle.utils

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * Supplies a URL path prefix for the server environment, which is read once, on first use.
 */
object UserEnvironmentHelper {

    /**
     * Later changes to the server environment are not seen after the first access.
     */
    private val environmentLazy: Lazy<AbstractBaseServerEnvironment?> = lazy {
      EnvironmentManger.getInstance().getServerEnvironment()
    }

    private val environment get() = environmentLazy.value

    /**
     * 环境的前缀
     */
    fun getEnvPathPrefix(): String {
        // A null or blank name becomes "dev", giving "dev/"; "pro" gives an empty prefix and any
        // other name, such as "fat", gives "fat/".
        val envPath = environment?.getEnvName().orDefault("dev")
        return when (envPath) {
            "pro" -> ""
            else -> if (envPath.isBlank()) envPath else "$envPath/"
        }
    }
}
