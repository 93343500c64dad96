/*
 * Request for a slide captcha for a mobile number, with source defaulting to 0.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.slideCaptcha")
class SlideCaptchaRequest(var mobile: String? = "",
                                   var source: Int = 0) : BaseRequestInfo()
