/*
 * Collects process-wide startup checkpoints as millisecond strings in a concurrent map, then turns
 * them into phase durations and decides whether the run is abnormal. recordTimestamp must store
 * all five checkpoint keys before finalizeStartupMetrics runs. If the run is abnormal,
 * finalizeStartupMetrics writes an isDeprecated code, sets the ignore mark and calls
 * reportStartupException. That event sends every map entry plus the splash-ad flag. A normal run
 * writes its durations to the map and sends nothing.
 */
package com.hello.pet.support.startup

import java.util.concurrent.ConcurrentHashMap

/**
 * 首页启动时长记录
 */
object StartupTimer {

    const val APPLICATION_INIT_KEY = "applicationInitTimestamp"
    const val APPLICATION_FINISH_KEY = "applicationFinishTimestamp"
    const val PORTAL_INIT_KEY = "portalInitTimestamp"
    const val HOMEPAGE_INIT_KEY = "homepageInitTimestamp"
    const val HOMEPAGE_FINISH_KEY = "homepageFinishTimestamp"
    private const val IGNORE_KEY = "ignore"

    const val APP_INIT_DURATION_KEY = "appInitDuration"
    const val PORTAL_INIT_DURATION_KEY = "portalInitDuration"
    const val TAB_LOAD_DURATION_KEY = "tabLoadDuration"
    const val HOME_LOAD_DURATION_KEY = "homeLoadDuration"
    const val STARTUP_DURATION_KEY = "startupDuration"
    const val IS_DEPRECATED_KEY = "isDeprecated"

    /**
     * A run is flagged with code "10" when any one of the four phases takes this long or longer.
     */
    private const val THRESHOLD_MS = 15000L

    /**
     * 是否需要记录
     */
    var isEnabled: Boolean = true

    /**
     * 是否冷启动
     */
    var isColdStart: Boolean = false

    /**
     * 采集的时间点
     */
    val timestamps: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    /**
     * 进程启动时间
     */
    val processStartTime: Long = System.currentTimeMillis()

    /**
     * 是否后台切前台
     */
    var isFromBackground: Boolean = false

    /**
     * 启动数据被废弃的原因，非空时直接作为 isDeprecated 上报
     */
    var deprecatedReason: String = ""

    /**
     * 是否出过闪屏广告
     */
    var isTabSwitchEnabled: Boolean = false

    /**
     * 是否上报启动统计
     */
    var isReportEnabled: Boolean = true

    /**
     * 是否可以进行启动上报
     */
    var isMeasurementReady: Boolean = false

    /**
     * 记录时间戳
     */
    fun recordTimestamp(point: String) {
        // Stores the value as a string so the map can be sent directly as event properties.
        // Recording the same point again overwrites the earlier time.
        timestamps[point] = System.currentTimeMillis().toString()
    }

    fun finalizeStartupMetrics() {
        // A missing checkpoint becomes 0, so the check below catches it.
        val applicationInitTimestamp = timestamps[APPLICATION_INIT_KEY]?.toLong() ?: 0
        val applicationFinishTimestamp = timestamps[APPLICATION_FINISH_KEY]?.toLong() ?: 0
        val portalInitTimestamp = timestamps[PORTAL_INIT_KEY]?.toLong() ?: 0
        val homepageInitTimestamp = timestamps[HOMEPAGE_INIT_KEY]?.toLong() ?: 0
        val homepageFinishTimestamp = timestamps[HOMEPAGE_FINISH_KEY]?.toLong() ?: 0

        // If any checkpoint is missing, the run gets code "12" and is reported without any
        // durations.
        if (applicationInitTimestamp <= 0 ||
            applicationFinishTimestamp <= 0 ||
            portalInitTimestamp <= 0 ||
            homepageInitTimestamp <= 0 ||
            homepageFinishTimestamp <= 0
        ) {
            // 异常情况
            timestamps[IS_DEPRECATED_KEY] = "12"
        } else {
            // Worked example with checkpoints at 1000, 1800, 2300, 2500 and 4000 ms. That gives
            // app 800, portal 500, tab 200, home 1500 and startup 3000 ms.
            val applicationInitDuration = applicationFinishTimestamp - applicationInitTimestamp
            val portalInitDuration = portalInitTimestamp - applicationFinishTimestamp
            val tabLoadDuration = homepageInitTimestamp - portalInitTimestamp
            val homeLoadDuration = homepageFinishTimestamp - homepageInitTimestamp

            timestamps[APP_INIT_DURATION_KEY] = applicationInitDuration.toString()
            timestamps[PORTAL_INIT_DURATION_KEY] = portalInitDuration.toString()
            timestamps[TAB_LOAD_DURATION_KEY] = tabLoadDuration.toString()
            timestamps[HOME_LOAD_DURATION_KEY] = homeLoadDuration.toString()
            timestamps[STARTUP_DURATION_KEY] = (homepageFinishTimestamp - applicationInitTimestamp).toString()

            // The reasons are checked in order: an explicit deprecatedReason first, then the 15 s
            // limit, then the splash ad.
            if (deprecatedReason.isNotEmpty()) {
                timestamps[IS_DEPRECATED_KEY] = deprecatedReason
            } else if (applicationInitDuration >= THRESHOLD_MS ||
                portalInitDuration >= THRESHOLD_MS ||
                tabLoadDuration >= THRESHOLD_MS ||
                homeLoadDuration >= THRESHOLD_MS
            ) {
                timestamps[IS_DEPRECATED_KEY] = "10" // 时间超过15秒
            } else if (isTabSwitchEnabled) {
                timestamps[IS_DEPRECATED_KEY] = "11" // 出过闪屏广告
            } else {
                // A normal run returns before the ignore mark is set, so hasIgnoreMark stays
                // false.
                return // 噪声不上报
            }
        }

        // The mark is set before the report, so the sent event also carries ignore=1.
        timestamps[IGNORE_KEY] = "1"
        reportStartupException()
    }

    /**
     * 检查忽略标记，当finalizeStartupMetrics上报一次后即生效
     */
    fun hasIgnoreMark(): Boolean {
        // Returns true once an abnormal run has been reported.
        return timestamps[IGNORE_KEY] != null
    }
}
