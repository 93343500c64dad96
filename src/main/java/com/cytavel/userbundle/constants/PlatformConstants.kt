package com.cytavel.userbundle.constants

/**
 * 平台信息配置
 */
object PlatformConstants {

    /**
     * "平台"关键字
     */
    const val PLATFORM = "平台"
}
