package com.cytavel.ads.dataservice

import android.content.Context
import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.dataservice.datafetcher.fetchAdResponse
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.networking.http.core.HiResponse

/**
 * Where ad views get their ads: the ad server, the local cache (the last answer kept for an ad
 * unit) or the placeholder data a partner hands in, as the view's [Tactics] says.
 */
object AdsRepository {

    private const val CACHE_NAME = "hb_ads_cache"

    private fun cache() = AdsUtil.app?.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE)

    fun hasCache(adUnitId: String?): Boolean =
        !adUnitId.isNullOrEmpty() && cache()?.contains(adUnitId) == true

    fun hasCaches(adUnitIds: List<String>): Boolean = adUnitIds.isNotEmpty() && adUnitIds.all { hasCache(it) }

    /**
     * The ad kept for the unit, or null.
     */
    fun syncLoadCacheData(adUnitId: String?): HBAdSourcesBean? {
        if (adUnitId.isNullOrEmpty()) return null
        return JsonUtils.fromJson(cache()?.getString(adUnitId, null), HBAdSourcesBean::class.java)
    }

    private fun saveCache(beans: List<HBAdSourcesBean>?) {
        val editor = cache()?.edit() ?: return
        beans?.forEach { bean ->
            bean.impid?.takeIf { it.isNotEmpty() }?.let { editor.putString(it, JsonUtils.toJson(bean)) }
        }
        editor.apply()
    }

    private fun answer(beans: List<HBAdSourcesBean>?): HiResponse<HBAdContent> = HiResponse<HBAdContent>().apply {
        if (beans.isNullOrEmpty()) {
            code = HBErrorCode.ErrorCodeNoCache
            msg = "本地没有广告缓存"
        } else {
            code = HiResponse.CODE_SUCCESS
            data = HBAdContent(beans)
        }
    }

    /**
     * ReadNet asks the server; ReadNetAndCache too, keeping the answer when [openCache]; ReadCache
     * answers from the cache only; ReadCacheAndNet from the cache when every unit has one, else from
     * the server (kept when [openCache]); ReadPartner answers with [data]. [geo] asks for another
     * city's ads.
     */
    suspend fun loadAdsByPlaceholderDataList(
        tactics: Tactics,
        openCache: Boolean,
        data: List<HBAdSourcesBean>? = null,
        vararg adUnitIds: String,
        geo: ExtendGeoInfo? = null
    ): HiResponse<HBAdContent> {
        return when (tactics) {
            Tactics.ReadPartner -> answer(data)
            Tactics.ReadCache -> answer(adUnitIds.mapNotNull { syncLoadCacheData(it) })
            Tactics.ReadCacheAndNet ->
                if (hasCaches(adUnitIds.toList())) answer(adUnitIds.mapNotNull { syncLoadCacheData(it) })
                else loadFromNet(openCache, geo, *adUnitIds)
            Tactics.ReadNet -> loadFromNet(false, geo, *adUnitIds)
            Tactics.ReadNetAndCache -> loadFromNet(openCache, geo, *adUnitIds)
        }
    }

    private suspend fun loadFromNet(openCache: Boolean, geo: ExtendGeoInfo?, vararg adUnitIds: String): HiResponse<HBAdContent> {
        val request = HBAdRequest().apply {
            imp = adUnitIds.map { HBAdRequest.Imp(it) }
            this.geo = geo
        }
        val response = fetchAdResponse(request)
        if (openCache && response.isSuccess) {
            saveCache(response.data?.adm)
        }
        return response
    }
}
