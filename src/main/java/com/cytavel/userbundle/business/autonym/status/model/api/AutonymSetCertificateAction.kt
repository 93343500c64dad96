package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Saves the certificate type picked for the certified identity.
 */
@ActionValue("user.certificate.setCertificate")
class AutonymSetCertificateAction(val certificateType: Int? = null) : BaseRequestInfo()
