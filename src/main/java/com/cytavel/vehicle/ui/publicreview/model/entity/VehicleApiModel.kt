/*
 * Open base request whose city and ad codes default to RegionDefaults values, read at each
 * construction.
 */
package com.cytavel.vehicle.ui.publicreview.model.entity

import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.vehicle.ui.region.RegionDefaults

open class VehicleApiModel : BaseRequestInfo() {
    open var cityCode: String = RegionDefaults.getCityCode()
    open var adCode: String = RegionDefaults.getAdCode()
}
