/*
 * Request for the user.account.sendCodeV2 action: the caller supplies captcha text, mobile and
 * scene, and location codes are filled in automatically.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.sendCodeV2")
class CaptchaAction(
        var capText: String? = null,
        var mobile: String? = null,
        var scene: String? = null,
) : BaseRequestInfo() {
    /**
     * Read from LocationManager once at construction, so later location changes do not reach an
     * already built request.
     */
    var cityCode: String? = LocationManager.getInstance().getCityCode()
    var adCode: String? = LocationManager.getInstance().getAdCode()
}
