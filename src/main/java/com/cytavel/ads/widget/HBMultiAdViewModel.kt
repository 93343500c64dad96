/*
 * Loads lists of HBAdSourcesBean for the given ad unit ids through AdsRepository, using the
 * quickLaunch callback builder from BaseViewModel, and publishes non-empty results to liveData for
 * observers of adsSourcesBean. The ids and Tactics are turned into a cache flag in onStart, which
 * request then passes to the repository. Empty results, failures and exceptions are reported to
 * the optional AdExceptionListener with codes 1, the server's code, or 2.
 */
package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import kotlinx.coroutines.launch

class HBMultiAdViewModel : BaseViewModel(){

    /**
     * Backing field for adsSourcesBean; the getter hands out this same mutable instance, so
     * observers could also write to it.
     */
    private val liveData = MutableLiveData<List<HBAdSourcesBean>>()

    val adsSourcesBean: MutableLiveData<List<HBAdSourcesBean>>
        get() = liveData

    /**
     * 对广告数据预先处理
     */
    suspend fun pretreatmentData(
        adSourcesBean: List<HBAdSourcesBean>,
        success: (List<HBAdSourcesBean>) -> Unit,
        error: (code: Int, message: String) -> Unit
    ) {
        // Passes the list through unchanged, so liveData receives exactly the adm list from the
        // response; error is never invoked here.
        success.invoke(adSourcesBean)
    }

    fun hasCaches(adUnitId: List<String>): Boolean {
        return AdsRepository.hasCaches(adUnitId)
    }

    /**
     * 加载广告数据
     */
    fun loadAds(
        adUnitIds: List<String>,
        tactics: Tactics,
        adExceptionListener: AdExceptionListener?,
        partnerDatas : List<HBAdSourcesBean>? = null
    ) {
        // An empty id list is reported with code 7 and returns before any request is built.
        if (adUnitIds.isEmpty()) {
            logd("adUnitId 不能为空!")
            adExceptionListener?.onExceptionListener(7, "adUnitId 不能为空!")
            return
        }
        var openCache = false
        quickLaunch<HBAdContent> {
            onStart {
                // Only ReadNetAndCache and ReadCacheAndNet yield true; openCache is read later
                // inside request, so its value depends on onStart having run first.
                openCache = when (tactics) {
                    Tactics.ReadNet -> {
                        logd("发起网络请求----$adUnitIds")
                        false
                    }
                    Tactics.ReadNetAndCache -> {
                        logd("发起网络请求并缓存----$adUnitIds")
                        true
                    }
                    Tactics.ReadCache -> {
                        logd("获取本地缓存----$adUnitIds")
                        false
                    }
                    Tactics.ReadCacheAndNet -> {
                        logd("先获取缓存，没有缓存则发起网络请求----$adUnitIds")
                        true
                    }
                    Tactics.ReadPartner -> {
                        logd("加载占位数据----$adUnitIds")
                        false
                    }
                }
            }
            onSuccess {
                // A null response or a null or empty adm list falls through to code 1.
                if (!this?.adm.isNullOrEmpty()) {
                    // Launched in viewModelScope because pretreatmentData is suspending, and
                    // cancelled when the ViewModel is cleared.
                    viewModelScope.launch {
                        pretreatmentData(this@onSuccess?.adm!!, success = {
                            liveData.value = it
                        }, error = { code, message ->
                            adExceptionListener?.onExceptionListener(code, message)
                        })
                    }
                } else {
                    adExceptionListener?.onExceptionListener(1, "接口返回数据为空")
                }
            }
            onFail { code, message ->
                adExceptionListener?.onExceptionListener(code, message ?: "网络错误")
                logd("code---:$code,message----:$message")
            }
            onException {
                // Every exception maps to code 2, whatever its type.
                adExceptionListener?.onExceptionListener(2, "网络错误")
                this?.localizedMessage?.let { logd(it) }
            }
            // The ids are spread as varargs after the named data argument carrying partnerDatas.
            request { AdsRepository.loadAdsByPlaceholderDataList(tactics, openCache, data = partnerDatas , *adUnitIds.toTypedArray()) }
        }
    }
}
