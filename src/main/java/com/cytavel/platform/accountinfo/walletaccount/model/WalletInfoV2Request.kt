/*
 * Request body for the V2 wallet action. Its codes are nullable and start as the current
 * LocationManager values.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.wallet.accountV2")
internal class WalletInfoV2Request : BaseRequestInfo() {
    /**
     * Read once, when the object is built.
     */
    var cityCode: String? = LocationManager.getInstance().curCityCode
    var adCode: String? = LocationManager.getInstance().curAdCode

}
