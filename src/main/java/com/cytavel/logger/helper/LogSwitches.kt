/*
 * Exposes logging feature switches read from the config center. The Platform item is fetched once
 * at initialization, and a missing item makes its switches false.
 */
package com.cytavel.logger.helper

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigItem

/**
 * des: 开关
 */
object LogSwitches {
    private val traceEnabled = false
    private val debugEnabled = false

    private val platformConfig: ConfigItem? = ConfigCenterManager.getInstance().getConfigItem("Platform")

    val isMmapLogEnabled: Boolean
        get() = LogSwitches.isMmapEnabled

    // true 灰度到网络日志实时通道 全部走即时通道
    val isNetworkLogUploadInTime: Boolean
        get() = platformConfig?.getValue("route_network_log_upload_in_time", false) ?: false

    @Deprecated("")
    fun isMpassLogFetcherEnabled(): Boolean {
        return platformConfig?.getValue("mpass_log_fetcher_enable", false) ?: false
    }

    // mmap
    val isMmapEnabled: Boolean
        get() {
            // Read from the config reader on every access; isMmapLogEnabled just returns this
            // value.
            val result = ConfigCenterManager.getInstance().getReader().read("logfetcher_enable_mmap", false)
            return result.getValue() as Boolean
        }
}
