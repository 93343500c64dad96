/*
 * Picks the splash creative to show from cached ad-source data and counts displays per creative,
 * under the key HB_AD_SPLASH_TIMES plus the creative id. selectCreative first keeps creatives
 * whose display period covers now. It then prefers festival creatives due today and under their
 * frequency cap, and otherwise takes the first non-festival creative that is third-party or under
 * its cap. saveTip raises the count that isTodayShow compares with the cap, and clear resets it.
 */
package com.cytavel.ads.widget.splash.worker

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference

object HBAdSplashManager {

    fun clear(id: String?) {
        Preference.clearPreference(HB_AD_SPLASH_TIMES + id)
    }

    /** 是否存在广告数据 */
    fun hasCacheFromAdUnitId(adUnitId: String): Boolean {
        // The cached JSON is parsed only when the has-ad flag keyed by
        // HBSplashLoadDataWorker.HASADV_TAG is true.
        val hasAdv by Preference(adUnitId + HBSplashLoadDataWorker.HASADV_TAG, false)
        if (!hasAdv) return false
        val cache by Preference(adUnitId, "")
        var adSources = JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)
            ?: return false
        // Selection runs with no success callback and a no-op error callback, so only its Boolean
        // result matters.
        return selectCreative(adSources, null) { _, _ -> }
    }

    /** 记录启动页展示次数 */
    fun saveTip(id: String?) {
        if (id == null) return
        var times by Preference(HB_AD_SPLASH_TIMES + id, 0)
        // The increment reads and writes through the Preference delegate, so the new count goes
        // under the creative's key.
        times++
        logd("当前广告展示次数time:$times")
    }

    /** 计算当前广告创意是否可以展示 */
    private fun isTodayShow(id: String?, maxTimes: Int? = 0): Boolean {
        // A null id or cap means the creative is not shown. With a cap of 3, counts 0, 1 and 2
        // pass.
        if (id == null || maxTimes == null) return false
        val times by Preference(HB_AD_SPLASH_TIMES + id, 0)
        if (times < maxTimes) {
            return true
        }
        return false
    }

    /**
     * 计算支持展示出去的广告创意
     * [success] 选中创意回调
     * [error] 当前无可展示广告
     */
    fun selectCreative(
        adSourcesBean: HBAdSourcesBean?,
        success: ((creativeBean: HBAdCreativeBean) -> Unit)?,
        error: ((code: Int, msg: String) -> Unit)?
    ): Boolean {
        // 限制时间
        val timeFitArray = adSourcesBean?.creative?.let { creativeBeans ->
            creativeBeans.filter {
                val dateBeans = it.ext?.displayPeriod ?: arrayListOf()
                // A creative with no display periods is dropped, since any on an empty list is
                // false.
                dateBeans.any { dateBean ->
                    val startTimeMillis = DateFormatUtil.dateToStamp(dateBean.start)
                    val endTimeMillis = DateFormatUtil.dateToStamp(dateBean.end)
                    val currentTimeMillis = System.currentTimeMillis()
                    startTimeMillis <= currentTimeMillis && currentTimeMillis <= endTimeMillis
                }
            }
        }

        if (timeFitArray.isNullOrEmpty()) {
            error?.invoke(6, "不在活动生效时间范围内")
            return false
        }

        fun getCreativeBeans(): Boolean {
            val creativeBeans = mutableListOf<HBAdCreativeBean>()

            timeFitArray.filter {
                val festivalType = it.findFestivalType()
                !festivalType.isNullOrEmpty() && !(it.modeSegment?.festivalModel?.festivalTime).isNullOrEmpty()
            }.also {
                creativeBeans.addAll(it)
            }

            // The latest festival time comes first. The first creative passing the cap and
            // same-day checks wins, because return inside the inline forEach exits
            // getCreativeBeans.
            ArrayList(creativeBeans).sortedByDescending { it.modeSegment?.festivalModel?.festivalTime }.filter {
                isTodayShow(it.id,it.ext?.capFrequency) && it?.modeSegment?.festivalModel?.let { festivalModel ->
                    DateFormatUtil.hasOnTheSameDay(festivalModel.festivalTime)
                } ?: false
            }.forEach {
                success?.invoke(it)
                return true
            }
            return false
        }

        if (getCreativeBeans()) return true
        val selectadCreative = timeFitArray.firstOrNull {
            (it.withThirdPartner() || isTodayShow(it.id,it.ext?.capFrequency)) && it.findFestivalType().isNullOrEmpty()
        }
        if (selectadCreative == null) {
            error?.invoke(4, "超过疲劳度限制")
            return false
        }
        success?.invoke(selectadCreative)
        return true
    }

    private const val HB_AD_SPLASH_TIMES = "hb_ad_splash_times"
}
