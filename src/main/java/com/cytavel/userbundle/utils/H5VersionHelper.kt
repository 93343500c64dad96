package com.cytavel.userbundle.utils

import com.cytavel.gateway.EnvironmentManger
import java.util.UUID

/**
 * What the user pages add to the H5 platform's addresses: the environment's path segment ("" on
 * production, else "<tag>/", as in "AppPlatformH5/<tag>/latest/") and one id for this run of the
 * app, which the H5 pages' tracking shares.
 */
object H5VersionHelper {

    private val session: String by lazy { UUID.randomUUID().toString() }

    fun getPathPrefix(): String {
        val envTag = EnvironmentManger.getInstance().getEnvTag() ?: "pro"
        return if (envTag.isNotEmpty() && envTag != "pro" && envTag != "pre") "$envTag/" else ""
    }

    fun getSessionId(): String = session
}
