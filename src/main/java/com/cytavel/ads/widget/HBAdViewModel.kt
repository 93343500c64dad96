package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.ext.logd

/**
 * The view model of a single-slot ad view: loads the ad of one ad unit as the tactics say and
 * posts it to [getAdsSourcesBean]. Views of one screen share it, so each view takes only the bean
 * whose impid is its own ad unit.
 */
open class HBAdViewModel : BaseViewModel() {

    private val liveData = MutableLiveData<HBAdSourcesBean>()

    fun getAdsSourcesBean(): MutableLiveData<HBAdSourcesBean> = liveData

    fun hasCache(adUnitId: String?): Boolean = AdsRepository.hasCache(adUnitId)

    /**
     * [p] may ask for another city's ads (ExtendGeoInfo); other values are the caller's own.
     * Failures reach [adExceptionListener]: 7 without an ad unit id, 1 when the answer has no ad for
     * the unit, the server's code when it refuses, 2 when the call fails.
     */
    fun loadAd(
        adUnitId: String?,
        p: Any?,
        tactics: Tactics,
        adExceptionListener: AdExceptionListener?,
        partnerData: HBAdSourcesBean? = null
    ) {
        if (adUnitId.isNullOrEmpty()) {
            logd("adUnitId 不能为空!")
            adExceptionListener?.onExceptionListener(HBErrorCode.ErrorCodeInvalidArgument, "adUnitId 不能为空!")
            return
        }
        // Only the tactics that keep what they load open the cache.
        val openCache = tactics == Tactics.ReadNetAndCache || tactics == Tactics.ReadCacheAndNet
        quickLaunch<HBAdContent> {
            onStart {
                logd("加载广告----$adUnitId $tactics")
            }
            onSuccess {
                val bean = this?.adm?.firstOrNull { it.impid == adUnitId }
                if (bean != null) {
                    liveData.value = bean
                } else {
                    adExceptionListener?.onExceptionListener(HBErrorCode.ErrorCodeNoData, "接口返回数据为空")
                }
            }
            onFail { code, message ->
                adExceptionListener?.onExceptionListener(code, message ?: "网络错误")
                logd("code---:$code,message----:$message")
            }
            onException {
                adExceptionListener?.onExceptionListener(HBErrorCode.ErrorCodeNetworkError, "网络错误")
                this?.localizedMessage?.let { logd(it) }
            }
            request {
                AdsRepository.loadAdsByPlaceholderDataList(
                    tactics, openCache, data = partnerData?.let { listOf(it) }, adUnitId, geo = p as? ExtendGeoInfo
                )
            }
        }
    }
}
