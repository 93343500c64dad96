/*
 * Request for the action named in the annotation, carrying a business type (default 0) and the
 * city and ad codes read from LocationManager when built.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.operationPos.getIndexOps")
class BottomPosRequest(var businessType: Int = 0) : BaseRequestInfo() {

    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode

}
