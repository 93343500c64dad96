package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks the ad server for the ads of some ad units (one imp an ad unit id), optionally for another
 * city than the user's (geo).
 */
@ActionValue("adx.ssp.load")
class HBAdRequest : BaseRequestInfo() {
    var imp: List<Imp>? = null
    var geo: ExtendGeoInfo? = null

    class Imp(var id: String? = null)
}
