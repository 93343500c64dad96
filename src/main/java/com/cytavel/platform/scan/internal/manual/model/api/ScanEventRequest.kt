/*
 * Request body for the "event.platform.upload" action: user and event ids with the city and ad
 * codes read at construction, plus fixed pageNo and eventType values.
 */
package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("event.platform.upload")
class ScanEventRequest (
        val userNewId: String = "",

        val eventId: String = ""
) : BaseRequestInfo(){

    val cityCode = LocationManager.getInstance().cityCode

    val adCode = LocationManager.getInstance().adCode

    /**
     *  页码
     */
    val pageNo: Int = 1000


    val eventType: Int = 1
}
