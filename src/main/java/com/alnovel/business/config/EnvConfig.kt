/*
 * Holds the current environment tag and its matching DriverAuthWebBundle, both starting as "pro";
 * switchEnvironment replaces both together so they stay consistent.
 */
package com.alnovel.business.config

import com.alnovel.business.h5config.DriverAuthWebBundle

/**
 * 环境配置
 *
 */
object EnvConfig {
    var envTag = "pro"

    /**
     * 环境
     */
    var h5Environment =
        DriverAuthWebBundle(
            "pro"
        )

    /**
     * 切换环境
     */
    fun switchEnvironment(envTag: String) {
        this.envTag = envTag
        h5Environment = DriverAuthWebBundle(envTag)
    }
}
