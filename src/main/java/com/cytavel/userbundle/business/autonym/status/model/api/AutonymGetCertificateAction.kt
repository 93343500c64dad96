package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the certificate types the user may pick for the certified identity.
 */
@ActionValue("user.certificate.getCertificates")
class AutonymGetCertificateAction : BaseRequestInfo()
