/*
 * Singleton loader for auto-pay info; its cache in the base class is shared by all callers. Each
 * fetch builds a request stamped with the current ad code and city code from the location manager,
 * then awaits the account info API's response.
 */
package com.cytavel.platform.accountinfo.autopay

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedDataLoader
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.api.AccountInfoApi
import com.cytavel.platform.accountinfo.api.ApiServiceLocator

object AutoPayInfoLoader : CachedDataLoader<AutoPayInfo>() {
    /**
     * 3 * 1000 = 3000 ms, so a load within 3000 ms of the last successful fetch returns the cached
     * value.
     */
    override fun getCacheDuration(): Int = 3 * 1000

    override suspend fun fetchData(context: Context): HiResponse<AutoPayInfo> {
        val api = ApiServiceLocator.getService(AccountInfoApi::class.java)
        val request = AutoPayRequest()
        request.adCode = LocationManager.getInstance().curAdCode
        request.cityCode = LocationManager.getInstance().curCityCode
        return api.getAutoPayInfo(request).awaitHiResponse()
    }
}
