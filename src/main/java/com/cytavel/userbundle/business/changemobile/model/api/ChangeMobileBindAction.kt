/*
 * Request body tagged with the user.account.bindMobile action; cityCode and adCode are read from
 * the LocationManager singleton at construction.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.bindMobile")
class ChangeMobileBindAction(
    var mobile: String? = null,
    val code: String? = null
) : BaseRequestInfo() {

    var cityCode: String? = LocationManager.getInstance().cityCode
    var adCode: String? = LocationManager.getInstance().adCode
    @JvmField
    var authToken: String? = null
}
