/*
 * Turns a creative, picked by position from an ad source, into click and impression reports. Both
 * entry points look up the creative and fill its tracker with the source's ids and the current
 * time; they do nothing if the source is null or the position is out of range. A click builds
 * ExtendParams and passes them to BaseAdView. An impression goes to HBReporterManager and then to
 * the configured UBT reporter, with the tracker's map plus caller extras. Each entry point wraps
 * its work in TryCatch.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.utils.AdsUtil

object HBReportHelper {

    /**
     * 点击符合要求的广告，进行上报
     * isUseRealTimeReport = true 使用实时上报
     * @param extraEventParamsMap 此参数为自定义参数、会在点击上报时传递。
     * 且此参数只实现键值对形式，只能传递String。
     */
    fun onAdClick(context: Context, adSources: HBAdSourcesBean?, position: Int, isUseRealTimeReport: Boolean = true, extraEventParamsMap: Map<String, String>? = null) {
        TryCatch {
            val creativeBean = getAdCreativeBean(adSources, position)
            if (creativeBean != null) {
                // reportOnce is false here, although ExtendParams defaults it to true; busInfo is
                // null when the extras are null or empty.
                val params = ExtendParams().apply {
                    isRealTime = isUseRealTimeReport
                    busInfo = mapToHashMap(extraEventParamsMap)
                    reportOnce = false
                }
                // 上报广告点击事件
                BaseAdView.exportClickWithBusInfo(context, creativeBean, params)
            }
        }
    }

    /**
     * 广告曝光时调用，进行曝光上报
     * @param isUseRealTimeReport 默认不使用实时上报。
     * @param extraEventParamsMap 此参数为自定义参数、会在曝光上报时传递。
     * 且此参数只实现键值对形式，只能传递String。
     */
    fun onAdExposed(context: Context, adSources: HBAdSourcesBean?, position: Int, isUseRealTimeReport: Boolean = false, extraEventParamsMap: Map<String, String>? = null) {
        TryCatch {
            val creativeBean = getAdCreativeBean(adSources, position)
            if (creativeBean != null) {
                // 上报广告展现
                HBReporterManager.reportImpression(context, isUseRealTimeReport, creativeBean)
                buryExposeEvent(creativeBean, extraEventParamsMap)
            }
        }
    }

    /**
     * 获取指定位置的广告创意，并填充 Tracker 信息
     */
    private fun getAdCreativeBean(adSources: HBAdSourcesBean?, position: Int): HBAdCreativeBean? {
        // Valid positions run from 0 to size - 1; with 3 creatives, position 3 or -1 returns null.
        val creativeBean = adSources?.creative
        if (creativeBean != null && position < creativeBean.size && position >= 0) {
            val bean = creativeBean[position].fillTracker(adSources.ext, position)
            bean.tracker?.also {
                it.impId = adSources.impid
                it.adSourcesTraceId = adSources.traceId
                it.adSourcesTimestamp = adSources.timestamp
                // The event time is taken at lookup, so each report call stamps its own time.
                it.adSourcesEventTime = System.currentTimeMillis().toString()
            }
            return bean
        }
        return null
    }

    /**
     * 自定义曝光埋点上报
     * @param extraEventParamsMap 此参数为自定义参数、会在曝光埋点时一并传递，值为空的键会被忽略。
     */
    fun buryExposeEvent(creativeBean: HBAdCreativeBean, extraEventParamsMap: Map<String, String>? = null) {
        creativeBean.tracker?.also { tracker ->
            // 自定义曝光上报
            val extra  = tracker.transformMap()
            extraEventParamsMap?.keys?.forEach { key ->
                extraEventParamsMap[key]?.let { extra[key] = it }
            }
            // Nothing is sent when no UBT reporter is configured.
            AdsUtil.adsConfig.adUbtReportImpl?.run {
                addAdViewModelExposeEvent(tracker.pageId,tracker.moduleId,extra )
            }
        }
    }

    /**
     * 将Map转hashMap
     */
    private fun mapToHashMap(map: Map<String, String>?): HashMap<String, String>? {
        return if (map.isNullOrEmpty()) {
            null
        } else {
            // A HashMap argument is passed on as the same instance, so later changes by the caller
            // show up in busInfo; other maps are copied.
            if (map is HashMap<String, String>) {
                map
            } else {
                HashMap<String, String>(map)
            }
        }
    }
}
