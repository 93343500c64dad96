package com.cytavel.swipecaptchaimpl.model.entity

/**
 * The answer to "risk.captcha.validate": success is 1 when the piece was put in its place.
 */
class SendCodeV3ResultInfo {
    var success: Int = 0
}
