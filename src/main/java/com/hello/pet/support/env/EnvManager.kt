/*
 * Holds the current environment tag and a PetMainUrlConfig built from it as process-wide state,
 * starting from "pro".
 */
package com.hello.pet.support.env

import com.hello.pet.support.hitch.url.PetMainUrlConfig

/**
 * 环境管理器
 * 负责管理当前环境和URL配置
 */
object EnvManager {
    private var currentEnv: String = "pro"  // 默认生产环境

    private var currentConfig: PetMainUrlConfig = PetMainUrlConfig(currentEnv)

    /**
     * 切换环境
     * @param env 环境标识
     */
    fun switchEnv(env: String) {
        currentEnv = env
        currentConfig = PetMainUrlConfig(env)
    }

    /**
     * 获取当前环境标识
     */
    fun getCurrentEnv(): String = currentEnv

    /**
     * 获取当前URL配置
     */
    fun getCurrentConfig(): PetMainUrlConfig = currentConfig

    /**
     * 设置当前环境标识（不更新URL配置）
     */
    fun setCurrentEnv(env: String) {
        // Only the tag changes here, so it can disagree with currentConfig until switchEnv or
        // setCurrentConfig is called.
        currentEnv = env
    }

    /**
     * 设置当前URL配置
     */
    fun setCurrentConfig(config: PetMainUrlConfig) {
        currentConfig = config
    }
}
