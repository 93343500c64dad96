/*
 * Request for a voice verification code; mobile is read-only and defaults to null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.sendVoiceCode")
class VoiceVerificationCodeAction(val mobile: String? = null) : BaseRequestInfo()
