package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks which kind of certificate an id number stands for, before a manual certification.
 */
@ActionValue("user.certificate.intercept")
class AutonymInterceptAction(val cardId: String? = null) : BaseRequestInfo()
