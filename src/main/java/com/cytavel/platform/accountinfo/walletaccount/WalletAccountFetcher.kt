/*
 * Loads wallet account info through CachedDataLoader, which gets 2000 from getCacheDuration.
 * fetchData gets the AccountInfoApi service, fills a WalletInfoRequest with the current adCode and
 * cityCode from LocationManager, and suspends until awaitHiResponse yields the HiResponse.
 */
package com.cytavel.platform.accountinfo.walletaccount

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedDataLoader
import com.cytavel.platform.accountinfo.api.AccountInfoApi
import com.cytavel.platform.accountinfo.api.ApiServiceLocator
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest

internal object WalletAccountFetcher : CachedDataLoader<WalletAccountInfo>() {
    override fun getCacheDuration(): Int {
        return 2000
    }

    override suspend fun fetchData(context: Context): HiResponse<WalletAccountInfo> {
        val api = ApiServiceLocator.getService(AccountInfoApi::class.java)
        val request = WalletInfoRequest().apply {
            // Both codes are read on every fetch, so each request carries the location at the
            // moment it is sent.
            adCode = LocationManager.getInstance().curAdCode
            cityCode = LocationManager.getInstance().curCityCode
        }
        return api.getWalletAccountInfo(request).awaitHiResponse()
    }
}
