/*
 * Request for the user.account.imageCaptcha action, carrying only an optional mobile number.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.imageCaptcha")
class ImageCaptchaAction(
        var mobile: String? = null
) : BaseRequestInfo()
