package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks the risk service for a swipe captcha (background and piece urls, the piece's row and the
 * challenge a later "risk.captcha.validate" names).
 */
@ActionValue("risk.captcha.get")
class SlideCaptchaRequest : BaseRequestInfo() {
    var userMobile: String? = null
    var deviceHash: String? = null
    var captchaId: String? = null
}
