/*
 * Collects startup timestamps in a shared thread-safe map and, once all five stage marks are
 * present, works out per-stage durations and decides whether to report an abnormal startup.
 * recordTimestamp fills the map. reportStartup reads the map, writes the durations and a result
 * code back into it, marks it ignored and fires the exception event, whose parameters are the
 * whole map.
 */
package com.hello.pet.support.config

import java.util.concurrent.ConcurrentHashMap

/**
 * 点位配置
 */
object ViewTraceConfig {

    /**
     * The event extension copies every entry of this map into the reported event.
     */
    val traceMap = ConcurrentHashMap<String, String>()

    private const val slowThresholdMs: Long = 15000

    val startTimestamp = System.currentTimeMillis()

    const val applicationInitTimestampKey = "applicationInitTimestamp"

    const val applicationFinishTimestampKey = "applicationFinishTimestamp"

    const val portalInitTimestampKey = "portalInitTimestamp"

    const val homepageInitTimestampKey = "homepageInitTimestamp"

    const val homepageFinishTimestampKey = "homepageFinishTimestamp"

    const val appInitDurationKey = "appInitDuration"

    const val portalInitDurationKey = "portalInitDuration"

    const val tabLoadDurationKey = "tabLoadDuration"

    const val homeLoadDurationKey = "homeLoadDuration"

    const val startupDurationKey = "startupDuration"

    const val isDeprecatedKey = "isDeprecated"

    private const val ignoreKey = "ignore"

    var isDebug = false

    var isWarmStart = false

    var isSplashAdShown = false

    var isReported = false

    var isEnabled = true

    @Volatile
    var deprecatedValue = ""

    var isHomeReady = true

    /**
     * 时间戳
     */
    fun recordTimestamp(key: String) {
        // A later call with the same key overwrites the earlier timestamp.
        traceMap[key] = System.currentTimeMillis().toString()
    }

    fun reportStartup() {


        // A missing mark reads as 0, which the checks below treat as incomplete; a non-numeric
        // value would throw here.
        val appInitStartTime = (traceMap[applicationInitTimestampKey] ?: "0").toLong()
        val appInitEndTime = (traceMap[applicationFinishTimestampKey] ?: "0").toLong()
        val portalInitEndTime = (traceMap[portalInitTimestampKey] ?: "0").toLong()
        val tabLoadEndTime = (traceMap[homepageInitTimestampKey] ?: "0").toLong()
        val homepageLoadEndTime = (traceMap[homepageFinishTimestampKey] ?: "0").toLong()

        // If any stage mark is missing, the result is code 12 and it is reported without
        // durations.
        val result = when {
            appInitStartTime <= 0 -> "12"
            appInitEndTime <= 0 -> "12"
            portalInitEndTime <= 0 -> "12"
            tabLoadEndTime <= 0 -> "12"
            homepageLoadEndTime <= 0 -> "12"
            else -> {

                // Each stage runs from the previous mark: for example, marks at 1000 and 1400 give
                // an appInitDuration of 400, while startupDuration covers all the stages.
                val appInitDuration = appInitEndTime - appInitStartTime
                val portalInitDuration = portalInitEndTime - appInitEndTime
                val tabLoadDuration = tabLoadEndTime - portalInitEndTime
                val homeLoadDuration = homepageLoadEndTime - tabLoadEndTime
                val startupDuration = homepageLoadEndTime - appInitStartTime

                traceMap[appInitDurationKey] = appInitDuration.toString()
                traceMap[portalInitDurationKey] = portalInitDuration.toString()
                traceMap[tabLoadDurationKey] = tabLoadDuration.toString()
                traceMap[homeLoadDurationKey] = homeLoadDuration.toString()
                traceMap[startupDurationKey] = startupDuration.toString()

                // A non-empty deprecatedValue overrides the computed codes.
                if (!deprecatedValue.isNullOrEmpty()) {
                    deprecatedValue
                } else when {
                    // "10" is given when a stage takes 15000 ms or more.
                    appInitDuration >= slowThresholdMs -> "10"
                    portalInitDuration >= slowThresholdMs -> "10"
                    tabLoadDuration >= slowThresholdMs -> "10"
                    homeLoadDuration >= slowThresholdMs -> "10"
                    isSplashAdShown -> "11"
                    else -> return  // 不上报了
                }
            }
        }

        traceMap[isDeprecatedKey] = result
        // This is set on every reporting path, so isIgnored returns true afterwards; reportStartup
        // does not check it itself.
        traceMap[ignoreKey] = "1"

        reportStartupException()

    }


    /**
     * Returns true once the ignore entry has been set.
     */
    fun isIgnored(): Boolean = traceMap[ignoreKey] != null

}
