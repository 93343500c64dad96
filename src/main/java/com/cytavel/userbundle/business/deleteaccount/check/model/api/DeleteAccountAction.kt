/*
 * Request body sent under the action key user.account.delete. It carries the phone number,
 * verification code, flags, encrypted uid and scene as nullable constructor fields. Captcha and
 * auth token are plain properties that can be set after the object is built.
 */
package com.cytavel.userbundle.business.deleteaccount.check.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.delete")
class DeleteAccountAction(
    var mobile: String? = null,
    val verifyCode: String? = null,
    var offLine: Boolean? = null,
    var voluntaryWaiver: Boolean? = null,
    var encryptUid: String? = null,
    var scenes: Int? = null,
) : BaseRequestInfo() {

    var captcha: String? = null

    var authToken: String? = null

    /**
     * City and area codes are read from LocationManager once, when the instance is created, not
     * when the request is sent.
     */
    var cityCode: String? = LocationManager.getInstance().getCityCode()

    var adCode: String? = LocationManager.getInstance().getAdCode()

}
