/*
 * Body of the captcha validation call. The shown helper builds it with the no-argument constructor
 * inside apply, so any null input leaves its field at the default.
 */
package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("risk.captcha.validate")
class SendCodeV3Request() : BaseRequestInfo() {
    /**
     * Copies each argument into the property of the same name. Track defaults to an empty string,
     * as its property does.
     */
    constructor(
        userMobile: String? = null,
        track: String? = "",
        deviceHash: String? = null,
        challenge: String? = null,
        sid: String? = null,
    ) : this() {
        this.userMobile = userMobile
        this.track = track
        this.deviceHash = deviceHash
        this.challenge = challenge
        this.sid = sid
    }

    var userMobile: String? = null
    var track: String? = ""
    var deviceHash: String? = null
    var challenge: String? = null
    var sid: String? = null
}
