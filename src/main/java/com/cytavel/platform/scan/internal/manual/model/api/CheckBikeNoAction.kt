/*
 * Request body for the "user.ride.bikeInfo" action: an optional bike number, plus the city and ad
 * codes that LocationManager holds when the object is built.
 */
package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.ride.bikeInfo")
class CheckBikeNoAction(
    var bikeNo: String? = null
) : BaseRequestInfo() {

    val cityCode = LocationManager.getInstance().cityCode

    val adCode = LocationManager.getInstance().adCode
}
