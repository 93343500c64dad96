/*
 * Base request that fills latitude, longitude, city code and ad code from LocationManager's
 * current location when each instance is built; subclasses may override any field.
 */
package com.alnovel.business.repo.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.vehicleplatform.utils.getAdCode
import com.cytavel.vehicleplatform.utils.getCityCode

open class DriverAuthApiModel : BaseRequestInfo() {
    open var lat: String = LocationManager.getInstance().location.latitude.toString()
    open var lon: String = LocationManager.getInstance().location.longitude.toString()
    open var cityCode: String = getCityCode()
    open var adCode: String = getAdCode()
}
