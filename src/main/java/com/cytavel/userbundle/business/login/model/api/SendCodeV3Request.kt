/*
 * Request that sends a verification code to a mobile number, and also carries the current city and
 * area codes and a client id.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.userbundle.utils.ApplicationHolder

@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request(
    var mobile: String? = "",
    var captcha: String? = "",
    var source: Int = 0) : BaseRequestInfo() {

    /**
     * Both codes are read once from the location manager when the request is built.
     */
    var cityCode: String? = LocationManager.getInstance().getCityCode()
    var adCode: String? = LocationManager.getInstance().getAdCode()

    init {
        // Uses the application held by ApplicationHolder once it is applied, and otherwise falls
        // back to Utils.getApp().
        clientId = ClientIdStore.getClientId(
            if (ApplicationHolder.isApplied()) ApplicationHolder.app() else Utils.getApp()
        )
    }
}
