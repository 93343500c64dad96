/*
 * Loads wallet account info from the V2 action through CachedDataLoader, which gets 2000 from
 * getCacheDuration. fetchData builds the request inline, sends it through AccountInfoApi and
 * suspends until awaitHiResponse yields the HiResponse.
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
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoV2Request

internal object WalletAccountV2Fetcher : CachedDataLoader<WalletAccountInfo>() {
    override fun getCacheDuration(): Int {
        return 2000
    }

    override suspend fun fetchData(context: Context): HiResponse<WalletAccountInfo> {
        val api = ApiServiceLocator.getService(AccountInfoApi::class.java)
        return api.getWalletAccountInfoV2(WalletInfoV2Request().apply {
            // WalletInfoV2Request already fills both codes from LocationManager when it is built.
            // These lines read the codes again, so the request sends the values current at this
            // point.
            adCode = LocationManager.getInstance().curAdCode
            cityCode = LocationManager.getInstance().curCityCode
        }).awaitHiResponse()
    }
}
