/*
 * Loads zmxy account info through CachedDataLoader, which gets 5000 from getCacheDuration.
 * fetchData gets the AccountInfoApi service, fills a UserZmxyAccountRequest with the current
 * adCode and cityCode from LocationManager, and suspends until awaitHiResponse yields the
 * HiResponse.
 */
package com.cytavel.platform.accountinfo.userzmxy

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedDataLoader
import com.cytavel.platform.accountinfo.api.AccountInfoApi
import com.cytavel.platform.accountinfo.api.ApiServiceLocator
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountRequest

internal object UserZmxyAccountFetcher : CachedDataLoader<UserZmxyAccountInfo>() {
    override fun getCacheDuration(): Int {
        return 5000
    }

    override suspend fun fetchData(context: Context): HiResponse<UserZmxyAccountInfo> {
        val api = ApiServiceLocator.getService(AccountInfoApi::class.java)
        val request = UserZmxyAccountRequest().apply {
            // Both codes are read on every fetch, so each request carries the location at the
            // moment it is sent, not when the loader was created.
            adCode = LocationManager.getInstance().curAdCode
            cityCode = LocationManager.getInstance().curCityCode
        }
        return api.getZmxyAccountInfo(request).awaitHiResponse()
    }
}
